package com.melrolin.common;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel that shows the current value of a ValueModel as formatted text,
 * with arrow controls on its east side.
 *
 */
public class NumberSpinnerPanel extends JPanel implements ChangeListener, MouseListener, FocusListener {
	
	/**
	 * Teh ValueModel that is the data model for this control.
	 */
	protected PenObject valueModel;
	
	/**
	 * The host panel that will display the UI for this control.
	 */
	protected ControlHostPanel host;
	
	/**
	 * The focus-aware display component.
	 */
	protected FocusAware target;
	
	/**
	 * The Format to render.
	 */
	protected Format format;
	
	/**
	 * Flag passed in at initialization.
	 */
	protected boolean updateOnChange;
	
	/**
	 * The keyboard focus of this panel.
	 */
	protected boolean focused;
	
	/**
	 * Created only by the int constructor, so setMargin needs that constructor to have run.
	 */
	SelectableTextField display;
	
	private Vector listeners;
	
	/**
	 * Set while listeners run, so a listener that triggers another update does not cause a nested
	 * notification.
	 */
	private boolean notifying;
	
	/**
	 * Leaves valueModel, host and target null; initialize must be called before the panel is used.
	 */
	public NumberSpinnerPanel() {
		
		super();
		
		updateOnChange = true;
		
		focused = false;
		
		listeners = new Vector();
		
		notifying = false;
		
	}
	
	/**
	 * The constructor used to create this component with an integer value model.
	 */
	public NumberSpinnerPanel(int min, int max, int initialValue, int increment, boolean autoWrap) {
		super();
		
		listeners = new Vector();
		
		display = new SelectableTextField();
		
		updateOnChange = true;
		
		// The NumberFormat here is the default-locale instance; setLocale replaces it.
		initialize(new ArcRecord(min, max, initialValue, increment, autoWrap), display, NumberFormat.getInstance(), autoWrap);
		
		updateDisplay();
		
	}
	
	/**
	 * Sets the display margin of the embedded text field.
	 * 
	 * @param margin The Insets object defining the top, left, bottom, and right margins inside the text field.
	 */
	public final void setMargin(Insets margin) {
		display.setMargin(margin);		
	}
	
	/**
	 * Called to initialize this and the host panels with the model and formatter.
	 */
	protected final void initialize(PenObject model, FocusAware target, Format format, boolean updateOnChange) {
		
		this.valueModel = model;
		
		this.target = target;
		
		this.format = format;
		
		this.updateOnChange = updateOnChange;
		
		host = new ControlHostPanel(this);
		
		setLayout(new BorderLayout());
		
		add(BorderLayout.CENTER, host);
		
		// On Mac OS the panel has no border. Elsewhere the host's border moves out to this panel,
		// so the arrows sit inside it and the border is drawn only once.
		if (PlatformUtil.isMacOs()) {
			setBorder(null);
		} else {
			setBorder(host.getBorder());
		}
				
		host.setBorder(null);
		
		SpinnerArrowPanel handler = new SpinnerArrowPanel(valueModel);
		
		this.addKeyListener(handler);
		
		this.addMouseListener(this);
		this.addFocusListener(this);
		
		// Any change to the model, including one made through the arrow panel, ends in
		// stateChanged and a redisplay.
		valueModel.addChangeListener(this);
		
		add(BorderLayout.EAST, handler);
		
	}
	
	/**
	 * Overrided method that sets the private format member according to the locale.
	 */
	public final void setLocale(Locale locale) {
		
		// The field begin offsets depend on the locale's output, so the indices are re-sorted
		// right away.
		format = NumberFormat.getInstance(locale);
		
		refreshIndices();
		
	}
	
	/**
	 * Called by setLocale to refresh the valueModel indices.
	 */
	public final void refreshIndices() {
		
		// With no value there is no formatted text to measure, so the indices are left unchanged.
		if (host.getValue() == null) return;
		
		int[] indices = valueModel.getIndices();
		
		// The model's index array is reordered in place and then written back.
		FieldPositions.collectBeginIndices(format, host.getValue(), indices);
		
		valueModel.setIndices(indices);
		
	}
	
	/**
	 * Returns the FocusAware component of this panel.
	 */
	public final FocusAware getTarget() {
		return target;
	}
	
	/**
	 * Puts the value of the current entry into the host display and then notifies
	 * the action listeners with the current value.
	 *  
	 */
	protected final void updateDisplay() {
			
		int idx = valueModel.getSelectedIndex();
			
		ValueModel entry = valueModel.getValueModel(idx);
		
		// The host takes an Object, so the double is boxed.
		host.setValue(new Double(entry.getValue()));
		
		// Listeners are notified on every redisplay, including the one done by the constructor.
		fireAction(this.getValue());
			
	}
	
	/**
	 * Implemented from the ChangeListener interface.
	 * 
	 * @param ce The ChangeEvent.
	 */
	public final void stateChanged(ChangeEvent ce) {
				
		// Any model change takes focus, so the highlight follows the spinner the user is changing.
		this.requestFocus();	
		
		updateDisplay();
		
		this.repaint();
		
	}
	
	/**
	 * Implemented by the MouseListener interface.  Determines which field lies under
	 * the click position, makes it the current index and refreshes the display.
	 * 
	 * @param evt	
	 */
	public final void mouseClicked(MouseEvent evt) {
		
		int idx = 0;
		
		if (this.isEnabled()) {
		
			// A disabled panel ignores clicks. Otherwise the field under the click's x becomes the
			// selected index.
			idx = FieldPositions.indexAtPosition(this.getGraphics().getFontMetrics(), evt.getX(), format, host.getValue(), valueModel.getIndices());
		
			valueModel.setSelectedIndex(idx);
			
			requestFocus();
			
			updateDisplay();
			
		}
		
	}
	
	//do nothing
	public final void mousePressed(MouseEvent e) {}
	public final void mouseReleased(MouseEvent e) {}
	public final void mouseEntered(MouseEvent e) {}
	public final void mouseExited(MouseEvent e) {}
	
	public final void focusGained(FocusEvent e) {
		focused = true;
		// Only a SelectableTextField target shows the focus highlight. Other targets just repaint.
		if (target instanceof SelectableTextField) {
			((SelectableTextField)target).setHighlighted(true);
		}
		repaint();
	}
	
	
	public final void focusLost(FocusEvent e) {
		focused = false;
		if (target instanceof SelectableTextField) {
			((SelectableTextField)target).setHighlighted(false);
		}
		repaint();
	}
	
	/**
	 * Overrided method.
	 */
	public final boolean isFocusTraversable() {
		return true;
	}	
	
	/**
	 * Sets the value of this control.  As you can see, the valueModel will be updated
	 * and the display refreshed.
	 */
	public final void setValue(double value) {
		
		int valIdx;
		
		valIdx = valueModel.getSelectedIndex();
		
		ValueModel entry = valueModel.getValueModel(valIdx);
		
		entry.setValue(value);
		
		// The changed entry is stored back under the same selected index before the display
		// refreshes.
		valueModel.setValueModel(valIdx, entry);
		
		updateDisplay();
		
	}
	
	/**
	 * Retrives the value of the control based on the ValueModel.
	 * 
	 * @return The value of this control based on the ValueModel and index position.
	 */
	public final double getValue() {
				
		int index = valueModel.getSelectedIndex();
		
		return valueModel.getValueModel(index).getValue();		
		
	}
	
	/**
	 * Adds an ActionListener to the message listeners.
	 */
	public final void addActionListener(ActionListener listener) {
		
		listeners.add(listener);
		
	}
	
	/**
	 * Notifies the action listeners, passing the value as the event id.
	 * Calls made while notifying are ignored.
	 */
	public final void fireAction(double value) {
		
		// Calls made while listeners are running are dropped, not queued.
		if (notifying == true) {
			return;
		}
		
		notifying = true;
		
		ActionListener listener;
		ActionEvent evt;
		
		// The event id is the value truncated to int. For example, 3.7 gives id 3 and -2.9 gives
		// id -2.
		evt = new ActionEvent(this, (int)value, null);
		
		// A copy is iterated, so a listener may add listeners without disturbing this loop.
		Vector list = (Vector)listeners.clone();
		
		for (Iterator i = list.iterator(); i.hasNext();) {
			listener = (ActionListener)i.next();
			listener.actionPerformed(evt);
		}
		
		notifying = false;
		
	}
	
}
