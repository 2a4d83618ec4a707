/*
 * Drives the converter's window end to end: each test starts it through Model.main, finds the
 * showing ModelGui frame, and feeds it input by posting ActionEvent, AdjustmentEvent and
 * WindowEvent objects to the system event queue instead of calling handlers directly. Posted
 * events run later on the event dispatch thread, so esperarCua waits for an empty task to run
 * before the assertions read fields. Modal dialogs are found by polling the open windows, and the
 * save dialog is answered by setting its directory and file and then hiding it. The two exit tests
 * run this class's main in a child JVM and check that JVM's exit value.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test for each job of JOBS.md, run through Model.main and the AWT event queue as a user
 * runs them, with the error paths the jobs rest on.
 */
public class ModelTest {

	/**
	 * Gives each test a fresh folder that is deleted afterwards. The save dialog is pointed here,
	 * so the number of entries in it shows what was written.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@After
	public void tancar() {
		// Disposes every window left open, including a dialog left by a failing test, so that
		// later searches in engegar and dialeg do not find stale windows.
		for (Window finestra : Window.getWindows()) {
			finestra.dispose();
		}
	}

	@Test
	public void startShowsTheWindowAndSetsTheFlags() throws Exception {
		ModelGui gui = engegar();
		assertEquals("Eurocalculadora", gui.getTitle());
		assertEquals("0", gui.campPessetes.getText());
		assertEquals(50, gui.barraHonradessa.getValue());
		assertEquals("0.5", gui.etiquetaHonradessa.getText());
		assertEquals("", gui.etiquetaResultat.getText());
		assertFalse(gui.botoGuardar.isEnabled());
		assertFalse(gui.plot || gui.eps);
		gui.dispose();

		// A second program starts in the same JVM, and engegar skips the frame disposed above
		// because that frame is no longer showing.
		gui = engegar("--gnuplot", "--eps");
		assertTrue(gui.plot && gui.eps);
	}

	@Test
	public void barSetsTheFactorOfTheNextCalculation() throws Exception {
		ModelGui gui = engegar();
		gui.barraHonradessa.setValue(52);
		// Posting the event lets the frame's listener see the new value as it would see a user's
		// drag.
		cua().postEvent(new AdjustmentEvent(gui.barraHonradessa, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
				AdjustmentEvent.UNIT_INCREMENT, 52));
		calcular(gui, "1000");
		assertEquals("0.52", gui.etiquetaHonradessa.getText());
		// 11.5578 is cut, not rounded.
		assertEquals("11.55", gui.etiquetaResultat.getText());
	}

	@Test
	public void calcularShowsEurosAndPrintsGnuplotData() throws Exception {
		ModelGui gui = engegar("-p");
		PrintStream abans = System.out;
		ByteArrayOutputStream sortida = new ByteArrayOutputStream();
		// The stream flushes on every println, and the finally block restores System.out so that
		// later tests do not write into this buffer.
		System.setOut(new PrintStream(sortida, true));
		try {
			calcular(gui, "1000");
		} finally {
			System.setOut(abans);
		}
		assertEquals("12.02", gui.etiquetaResultat.getText());
		assertTrue(gui.botoGuardar.isEnabled());
		assertEquals("plot '-' with lines\n1000.0 12.02\ne\n", sortida.toString());
	}

	@Test
	public void calcularWithBadInputChangesNothing() throws Exception {
		ModelGui gui = engegar();
		// A one-element array, because the lambda can only write to a final or effectively final
		// local.
		Throwable[] llancat = new Throwable[1];
		Thread.UncaughtExceptionHandler abans = Thread.getDefaultUncaughtExceptionHandler();
		// The exception is thrown on the event dispatch thread, so it reaches the default handler
		// instead of this test; the handler records it here.
		Thread.setDefaultUncaughtExceptionHandler((fil, error) -> llancat[0] = error);
		try {
			calcular(gui, "abc");
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(abans);
		}
		assertTrue(llancat[0] instanceof NumberFormatException);
		assertEquals("", gui.etiquetaResultat.getText());
		assertFalse(gui.botoGuardar.isEnabled());
	}

	@Test
	public void guardarWritesAGnuplotScriptAndCancelWritesNothing() throws Exception {
		ModelGui gui = engegar("-e");
		calcular(gui, "1000");
		premer(gui.botoGuardar);
		FileDialog triador = dialeg(FileDialog.class);
		assertEquals("sensenom.dat", triador.getFile());
		triar(triador, "grafic.gp");
		assertEquals("set terminal postscript eps color \nset output 'grafic.gp.eps' \nplot '-' with lines \n"
				+ "1000.0 12.02\ne \n", llegir("grafic.gp"));

		premer(gui.botoGuardar);
		// A null file is read as Cancel. Afterwards the folder still holds only grafic.gp, and nom
		// keeps the default name.
		triar(dialeg(FileDialog.class), null);
		assertEquals(1, carpeta.getRoot().list().length);
		assertEquals("sensenom.dat", gui.nom);
	}

	@Test
	public void overwriteWaitsForConfirmation() throws Exception {
		ModelGui gui = engegar();
		Files.writeString(carpeta.newFile("dades.dat").toPath(), "vell\n");
		calcular(gui, "1000");

		premer(gui.botoGuardar);
		triar(dialeg(FileDialog.class), "dades.dat");
		ModelDialegConfirmar confirmar = dialeg(ModelDialegConfirmar.class);
		assertEquals("Confirmar", confirmar.getTitle());
		premer(confirmar.botoCancelar);
		// Waits until the cancel press is handled, so that any write would already be on disk
		// before the file is read.
		esperarCua();
		assertEquals("vell\n", llegir("dades.dat"));

		premer(gui.botoGuardar);
		triar(dialeg(FileDialog.class), "dades.dat");
		premer(dialeg(ModelDialegConfirmar.class).botoAcord);
		esperarCua();
		assertEquals("1000.0 12.02\n", llegir("dades.dat"));
	}

	@Test
	public void sortirEndsTheProgram() throws Exception {
		assertEquals(0, executarEnFill("sortir"));
	}

	@Test
	public void closingTheWindowEndsTheProgram() throws Exception {
		assertEquals(0, executarEnFill("tancar"));
	}

	/** The child JVM of the last two tests: starts the program, then ends it as a user does. */
	public static void main(String[] args) throws Exception {
		ModelGui gui = engegar();
		if (args[0].equals("sortir")) {
			premer(gui.botoSortir);
		} else {
			// The window manager's close comes once the window is up and the Pts field has focus.
			while (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != gui.campPessetes) {
				Thread.sleep(50);
			}
			cua().postEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING));
		}
	}

	static int executarEnFill(String feina) throws Exception {
		// Uses the same java binary and classpath, with ModelTest as the main class and the job
		// name as args[0].
		Process fill = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "ModelTest", feina)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try {
			// If the child is still alive after 20 seconds the test fails, and destroyForcibly in
			// the finally block stops the child so it cannot outlive the test.
			assertTrue("the program is still running", fill.waitFor(20, TimeUnit.SECONDS));
			return fill.exitValue();
		} finally {
			fill.destroyForcibly();
		}
	}

	static ModelGui engegar(String... args) {
		Model.main(args);
		// Frame.getFrames also lists frames that were disposed earlier, so only a showing ModelGui
		// is accepted.
		for (Frame finestra : Frame.getFrames()) {
			if (finestra instanceof ModelGui && finestra.isShowing()) {
				return (ModelGui) finestra;
			}
		}
		throw new AssertionError("no ModelGui window is showing");
	}

	static EventQueue cua() {
		return Toolkit.getDefaultToolkit().getSystemEventQueue();
	}

	static void esperarCua() throws Exception {
		EventQueue.invokeAndWait(() -> { });
	}

	static void premer(Button boto) {
		// The button's label serves as the action command, as a real click would give.
		cua().postEvent(new ActionEvent(boto, ActionEvent.ACTION_PERFORMED, boto.getLabel()));
	}

	static void calcular(ModelGui gui, String pessetes) throws Exception {
		gui.campPessetes.setText(pessetes);
		premer(gui.botoCalcular);
		esperarCua();
	}

	/** Waits for a modal dialog that a button press opened. */
	static <T extends Dialog> T dialeg(Class<T> tipus) throws Exception {
		// 200 tries, 50 ms apart, give a dialog about ten seconds to appear.
		for (int i = 0; i < 200; i++) {
			for (Window finestra : Window.getWindows()) {
				if (tipus.isInstance(finestra) && finestra.isShowing()) {
					return tipus.cast(finestra);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + tipus.getName() + " is showing");
	}

	/** Answers the save dialog as a user does: a name in the temporary folder, or Cancel for null. */
	void triar(FileDialog triador, String nom) throws Exception {
		triador.setDirectory(carpeta.getRoot().getPath());
		triador.setFile(nom);
		// Hiding the dialog ends its modal show with whatever directory and file are set, so a
		// null file counts as a cancel.
		triador.setVisible(false);
		esperarCua();
	}

	String llegir(String nom) throws Exception {
		return Files.readString(new File(carpeta.getRoot(), nom).toPath());
	}
}
