import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;

class ModelDialegConfirmar extends Dialog{
	
	// OBJECTES DE LA GUI
	Button botoAcord;
	Button botoCancelar;
	Label  etiquetaMissatge;
	/**
	 * Stays false unless D'acord is pressed, so closing the dialog another way counts as cancel.
	 */
	boolean opcio=false;
	
	// Constructor
	ModelDialegConfirmar(Frame pare){
		// Això crea el diàleg modal
		super(pare,"Confirmar",true);
		// Bàsicament, el que fem es crear un grid de botons que acabem afegint al
		// diàleg i el confirmen/cancel.len.
		this.setLayout(new GridLayout(0,1,10,10));
		// Creem els botons
		botoAcord = new Button("D'acord");
		botoCancelar = new Button("Cancel.lar");
		// Etiuqeta pel missatge
		etiquetaMissatge = new Label("  El fitxer ja existeix. Sobreescriure?");

		// Afegim els objectes
		this.add(etiquetaMissatge);
		this.add(botoAcord);
		this.add(botoCancelar);

		this.pack();
	}

	/**
	 * For a Button, arg carries its label, so dispatch depends on the exact label strings created
	 * in the constructor.
	 */
	public boolean action(Event ev, Object arg){
		// Alguna cosa ha passat...
		// Event (quin esdeveniment ha succeit)
		// Object (no se per a que s'utilitza)
      if (ev.target instanceof Button ){
          // S':ha tocat un botó.
		  String str = (String)arg;
		  // Fins aqui ja no meravella... però ara... itarguem el text
		  // del botó que s'ha premut.
		  return accioBoto(str);
      }else{
          // S':ha tocat qualsevol altre objecte de la GUI
      }
      return true;
    }

	// Accions associades als botons
	public boolean accioBoto(String str){
		// Aquest mètode es el que fa efectiu el GUI. Les funcions que hagueren associades a
		// cada botó.
		if(str.equals("D'acord")){
			opcio = true;
			// Disposing of a modal dialog releases the show call blocked in demanarConfirmacio.
			this.dispose();
		}
        if(str.equals("Cancel.lar")){
			opcio = false;
			this.dispose();
        }
        // Returning true marks the event handled for any label, including unmatched ones.
        return true;
    }

	public boolean getOpcio(){
		return opcio;
	}

}
