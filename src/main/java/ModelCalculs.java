/**
 * Calcula una quantitat en euros igual a la 
 * quantitat en pessetes aplicant l'honradessa
 * indicada.
 */
class ModelCalculs{

	// Variables
	float pesetes;
	float honrad;
	float euros;

	ModelCalculs(float ppessetes, float hhonrad){
		pesetes = ppessetes;
		honrad = hhonrad;
		// Divides by 166.386 times the slider factor, which the bar keeps between 0.01 and 1.
		euros = (pesetes/(166.386f*honrad));
		euros = euros*100; // Això retalla decimals
		// The int cast truncates toward zero, so 1000 pts at 0.5 gives 12.0204 then 1202 then
		// 12.02.
		euros = (int)euros;
		euros = euros/100;
	}

}
