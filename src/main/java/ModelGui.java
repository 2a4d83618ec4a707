import java.awt.Button;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 *  ModelGui.java
 *  Aquesta classe implementa la GUI
 */
class ModelGui extends Frame{

	// OBJECTES DE LA GUI
	TextField campPessetes;
	Scrollbar barraHonradessa;
	Button botoCalcular;
	Button botoGuardar;
	Button botoSortir;
	Label  etiquetaHonradessa;
	Label  etiquetaPts;
	Label  etiquetaHonradessaTitol;
	Label  etiquetaEuros;
	Label  etiquetaResultat;

	// OBJECTES DEL MODEL
	// Aqui nomes tenim un i està a null
	// perque no l'hem inicialitzat mai... 
	ModelCalculs calcul=null;
	String nom="sensenom.dat";
	
	// Aquestes variables s'usaran per estalviarnos de
	// consultar objectes de la GUI!
	boolean plot=false;
	boolean eps=false;
	float pesetes=0;
	float honrad=0.5f;
	
	// Contructor.
	ModelGui(String str){
		super(str);
	}

	// Crear la GUI. El mètode "init" crea l'objecte (nomes crea instancies i les posiciona). 
	public void init(){
		this.setLayout(new GridLayout(0,1,10,10));

		// Aqui es creen tots els objectes de la GUI.
		campPessetes = new TextField("0");
		// Aquesta barra s'ha creat perque puga ací triar-se el valor
		// de l'honradessa. La barra va d'1 a 100 (a 0 el càlcul dividiria per zero) i l'objecte
		// apuntat per la barra es el que es mouria.
		// Més enllà de 100 la barra no es mou del tot... així que
		// se li possa 101 com a màxim.
		barraHonradessa = new Scrollbar(Scrollbar.HORIZONTAL,50,1,1,101);
		// Creem els botons
		botoCalcular = new Button("Calcular");
		botoGuardar = new Button("Guardar");
		botoSortir = new Button("Sortir");

		// Aixo es per etiquetar el valor de l'honradessa 
		etiquetaHonradessa = new Label("0.5");
		etiquetaPts = new Label("Pts");
		// Titol de la Honradessa (a la dreta) 
		etiquetaHonradessaTitol = new Label("Honradessa");
		// Etiquetes de resultats
		etiquetaEuros = new Label("Euros");
		etiquetaResultat = new Label("");

		// Afegim els objectes als panell.
		// ADD PISA A CADA ELEMENT.... Els col.loquem a ratz
		// de posar-los, van apareixent en ordre.
		this.add(etiquetaPts);
		this.add(campPessetes);
		this.add(etiquetaHonradessaTitol);
		this.add(etiquetaHonradessa);
		this.add(barraHonradessa);
		this.add(etiquetaEuros);
		this.add(etiquetaResultat);
		this.add(botoCalcular);
		this.add(botoGuardar);
		this.add(botoSortir);

		// L'objecte pack deixa espai suficient perque es vegen tots els elements de la
		// col.lecció.
		this.pack();

		// No es pot guardar res si no es calcula
		this.botoGuardar.disable();

		// Els mètodes d'entrada afegeixen listeners a la finestra i WINDOW_DESTROY ja no arriba.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){System.exit(0);}
		});
	}


	// Acciones. El gestor d'esdeveniments OBLIGA que si hereda d'una classe
	// qualsevol, faça falta un gestor que cree invocacions als mètodes...
	public boolean action(Event ev, Object arg)
	{
		// Alguna cosa ha passat...
		// Event (quin esdeveniment ha succeit)
		// Object (no se per a que s'utilitza)
      if (ev.target instanceof Button )
         {
             // S':ha tocat un botó.
			 String str = (String)arg;
			 // Fins aqui ja no meravella... però ara... itarguem el text
			 // del botó que s'ha premut.
			 return accioBoto(str);
         }else if(ev.target instanceof TextField ){
             // S':ha tocat un TextField.
			 return accioCamp((TextField)ev.target);
         }else{
             // S':ha tocat qualsevol altre objecte de la GUI
         }
		 return true;
    }

	// Accions associades als botons
	public boolean accioBoto(String str){
		// Aquest mètode es el que fa efectiu el GUI. Les funcions que hagueren associades a
		// cada botó.
		if(str.equals("Calcular")){
			calcular();
		}
        if(str.equals("Guardar")){
			guardar();
        }
		if(str.equals("Sortir")){
            System.exit(0);
        }
		return true;
	}

	// Acciones associades als camps d'entrada de dades.
	public boolean accioCamp(TextField camp){
		// Aquest mètode fa efectiu el GUI. Les funcions que j'associe a
		// cada camp.
		// A vore... aixó sera d'interés? ø Canvia el valor??
		// No ho se.
		return true;
	}


	// Diferents mètodes
	public void calcular(){
		// A non-integer or empty field throws NumberFormatException here, before calcul is
		// replaced or Guardar enabled.
		pesetes = Integer.parseInt(campPessetes.getText());
		// Crear l'objecte amb les dades.
		calcul = new ModelCalculs(pesetes,honrad);
		// Visualitzar el resultat.
		etiquetaResultat.setText(Float.toString(calcul.euros));

		// Opció de Gnuplot
		if(plot){
			// Gnuplot inline data on standard output: one point per calculation, terminated by
			// "e".
			System.out.println("plot '-' with lines");
			System.out.println(Float.toString(calcul.pesetes)+" "+ Float.toString(calcul.euros));
			System.out.println("e");
		}

		// Ara ja podem guardar.
		this.botoGuardar.enable();
	}

	public void guardar(){

		try{
			// Pogra excepcions IOExceptions	
			File arxiu = demanarFitxer();
			// Si hem de sobreescriure pogra aquesta opció
			// Si no existeix o es pot sobreescriure
			// la funció retornara TRUE
			boolean esborrar = true;
			if(arxiu!=null){
				// Existing files are written only after the user confirms in the modal dialog.
				if(!arxiu.exists()){esborrar=true;}else{esborrar=demanarConfirmacio();}
				// només guardem si s'ha seleccionat un fitxer
				if(esborrar){
					FileWriter sortida = new FileWriter(arxiu);
					try{
						if(eps){
							sortida.write("set terminal postscript eps color \n");
							// The eps output name is built from the chosen file name plus ".eps".
							sortida.write("set output '"+nom+".eps' \n");
							sortida.write("plot '-' with lines \n");
						}
						// One data line of pesetes and euros; with eps set it is wrapped as inline
						// gnuplot data ended by "e".
						sortida.write(Float.toString(calcul.pesetes)+" "+ Float.toString(calcul.euros)+"\n");
						if(eps){
							sortida.write("e \n");
						}
					}finally{
						// Es tanca encara que una escriptura falle.
						sortida.close();
					}
				}
			}
		}catch ( IOException ioerr ) {
			// L'error d'escriptura s'avisa per la sortida d'errors.
			System.err.println("No s'ha pogut guardar el fitxer: "+ioerr.getMessage());
		}
	}

	public boolean demanarConfirmacio(){
		// Cree el panell de Confirmació i el 
		// retorne...
		ModelDialegConfirmar acord = new ModelDialegConfirmar(this);
		// The dialog is modal, so show blocks until a button disposes of it and getOpcio is then read.
		acord.show();

		return( acord.getOpcio());
	}

	public File demanarFitxer(){
		// Demanem el nom de l'arxiu

		File fitxer = new File("./",nom);

		try{
			// i parlem en el SO...
			FileDialog fc = new FileDialog(this,"Guardar",FileDialog.SAVE);
				fc.setFile(nom);
				fc.show();
			// On cancel getFile returns null, and the File constructor is expected to throw
			// NullPointerException, caught below.
			nom = fc.getFile();
			String ruta = fc.getDirectory();
			fc.dispose();
			fitxer = new File(ruta,nom);
		}catch(NullPointerException err){
			// Açó es perque s'ha anulat l'accio d'obrir el fitxer
			fitxer=null;
			// Restores the default name so a later dialog does not start from null.
			nom="sensenom.dat";
		}

		return(fitxer);

	}

	public boolean handleEvent(Event evt){
		// Acciones de la GUI (origen especial)
		switch(evt.id){
			// Closing the window ends the process, like Sortir.
			case Event.WINDOW_DESTROY:
				System.exit(0);
				break;
			case Event.SCROLL_ABSOLUTE:
			case Event.SCROLL_LINE_UP:
			case Event.SCROLL_LINE_DOWN:
			case Event.SCROLL_PAGE_UP:
			case Event.SCROLL_PAGE_DOWN:
				if (evt.target == barraHonradessa){
					// The factor changes only on scroll events from the bar; the label and honrad
					// stay in step through lecturaBarra.
					honrad = lecturaBarra(evt);
				}
				break;
		default:
		}
		// La resta d'esdeveniments els processa el gestor de l'AWT.
		return super.handleEvent(evt);
	}
	
	public float lecturaBarra(Event evt){
		int num = ((Integer)evt.arg).intValue();
		// Com la barra va d'1 a 100, dividirem entre 100...
		float valor = (float)num/100;
		etiquetaHonradessa.setText(Float.toString(valor));
		return(valor);
	}

}
