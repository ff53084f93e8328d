/*
 * Wraps an MtUmat2D in a scroll pane and passes umat events to it unchanged.
 */
package brivorio.ai.neural.som_lvq;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel that shows an MtUmat2D in a scroll pane. Hooked to MtUmat's umat event, it hands the
 * U-matrix on to its MtUmat2D, whose properties are set through getUmat2D.
 */
public class MtUmat2DViewer extends JPanel implements ChangeListener {

	private MtUmat2D umat2D = new MtUmat2D();

	public MtUmat2DViewer() {
		super(new BorderLayout());
		add(new JScrollPane(umat2D), BorderLayout.CENTER);
	}

	public MtUmat2D getUmat2D() {
		return umat2D;
	}

	/**
	 * The event keeps its MtUmat source, which MtUmat2D.stateChanged casts.
	 */
	public void stateChanged(ChangeEvent e) {
		umat2D.stateChanged(e);
	}
}
