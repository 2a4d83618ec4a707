/**
 *  Model.java
 *  Classe principal.
 *
 *  Crea una interficie grafica amb el títol "Eurocalculadora"
 *  La interficie permet indicar qualitats d'honradessa.
 */
class Model {

	public static void main(String args[]) {
		ModelGui gui = new ModelGui("Eurocalculadora");
		for (int i=0;i<args.length;i++){
		  // Flags are set before init, so they are in place before any button can be pressed.
		  if ((args[i].equals("-p"))||(args[i].equals("--gnuplot"))){gui.plot=true;}
		  if ((args[i].equals("-e"))||(args[i].equals("--eps"))){gui.eps=true;}
		}
		gui.init();
		gui.show();
	}
}
