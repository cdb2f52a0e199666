/*
 * Shows the selected value of a PenObject in a PatBltRecord text field, with a SpinnerArrowPanel
 * on its east side that works on the same model. Arrow clicks and arrow keys change the model. The
 * model's change event reaches stateChanged, which copies the selected value into the text field
 * and passes it to the action listeners. A mouse click on the text picks which index of the model
 * is selected by hit-testing the formatted value.
 */
package com.melrolin.common;

import java.awt.BorderLayout;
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
 * <code>NumberSpinner</code> is a Swing Component made of a text field 
 * and two "Up" and "Down" arrow buttons that step the selected value 
 * up or down, respectively.
 */
public class NumberSpinner 
	extends JPanel implements ChangeListener, MouseListener, FocusListener 
{
	/**
	 * Set while fireAction dispatches, so a listener whose work leads back into fireAction does
	 * not start a second round of events.
	 */
	private boolean firing = false;
	protected PenObject model;
	protected PatBltRecord textField;
	protected CellRenderer focusHandler;
	protected Format format;
	protected boolean enabled = true;
	protected boolean focused = false;
	BitmapReader renderer;
	private Vector listeners = new Vector();
	
	/**
	 * Leaves model, text field and format null; initialize must run before any other method here
	 * is used.
	 */
	public NumberSpinner() { super(); }
	
	public NumberSpinner(int value, int min, int max, int step, boolean l2r) 
	{
		super();
		renderer = new BitmapReader();
		// The same l2r flag goes to the model and to initialize, which stores it as the enabled
		// state.
		initialize(new ArcRecord(value, min, max, step, l2r), 
			renderer, NumberFormat.getInstance(), l2r);
		this.updateValue();
	}

	protected final void initialize(PenObject model, CellRenderer handler, 
					Format format, boolean l2r) 
	{
		this.model = model;
		this.focusHandler = handler;
		this.format = format;
		this.enabled = l2r;

		textField = new PatBltRecord(this);
		this.setLayout(new BorderLayout());
		this.add("Center", textField);
		// The whole panel takes the text field's border, and the field then drops its own, so one
		// border frames both field and arrows; on macOS the panel has no border.
		if (PlatformUtil.isMacOs()) {
			this.setBorder(null);
		} else {
			this.setBorder(textField.getBorder());
		}
		textField.setBorder(null);

		SpinnerArrowPanel arrows = new SpinnerArrowPanel(model);
		
		// The arrow panel listens for keys on this panel, so Up, Down, Left and Right reach it
		// whenever the spinner holds focus.
		this.addKeyListener(arrows);
		this.addMouseListener(this);
		this.addFocusListener(this);
		model.addChangeListener(this);

		this.add("East", arrows);
	}
	
	@Override
	public final void setLocale(Locale l) 
	{
		this.format = NumberFormat.getInstance(l);
		this.sortIndices();
	}

	public final void sortIndices() 
	{
		// With no value formatted yet there are no positions to sort.
		if (textField.getValue() == null) { return; }
		int[] indices = model.getIndices();
		FormatFieldUtil.sortIndices(format, textField.getValue(), indices);
		model.setIndices(indices);
	}

	public final CellRenderer getFocusHandler() 
	{
		return focusHandler;
	}
	
	protected final void updateValue() 
	{
		int selected = model.getSelectedIndex();
		ValueModel vm = model.getValueModel(selected);
		// Only the selected index's value is shown, and every refresh fires an action, including
		// refreshes caused by setValue.
		textField.setValue(new Double(vm.getValue()));
		fireAction(getValue());
	}
		
	@Override
	public final void stateChanged(ChangeEvent ce) 
	{
		this.requestFocus();
		updateValue();
		this.repaint();
	}

	@Override
	public final void mouseClicked(MouseEvent event) 
	{
		if(isEnabled()) {
			// Maps the click's x position to an index through the font metrics, the current format
			// and the model's indices, then selects that index.
			int index = FormatFieldUtil.hitTest(
				this.getGraphics().getFontMetrics(), event.getX(),
				format, textField.getValue(), model.getIndices());
			model.setSelectedIndex(index);
			this.requestFocus();
			updateValue();
		}
	}
	
	@Override
	public final void mousePressed(MouseEvent event) {}
	@Override
	public final void mouseReleased(MouseEvent event) {}
	@Override
	public final void mouseEntered(MouseEvent event) {}
	@Override
	public final void mouseExited(MouseEvent event) {}

	@Override
	public final void focusGained(FocusEvent event) 
	{
		focused = true;
		if (focusHandler instanceof BitmapReader) {
			((BitmapReader)focusHandler).setFocused(true);
		}
		this.repaint();
	}

	@Override
	public final void focusLost(FocusEvent event) 
	{
		focused = false;
		if (focusHandler instanceof BitmapReader) {
			((BitmapReader)focusHandler).setFocused(false);
		}
		this.repaint();
	}

	@Override
	public final boolean isFocusTraversable() 
	{
		return true;
	}
	
	public final void setValue(double newValue) 
	{
		int selected = model.getSelectedIndex();
		ValueModel valueModel = model.getValueModel(selected);
		valueModel.setValue(newValue);
		// Writes the changed value model back so the model holds the new value before the display
		// is refreshed.
		model.setValueModel(selected, valueModel);
		updateValue();
	}
	
	public final double getValue() 
	{
		int selected = model.getSelectedIndex();
		return model.getValueModel(selected).getValue();
	}
	
	public final void fireAction(double value) 
	{
		if (!this.firing) {
			this.firing = true;
			// The event id carries the value truncated to int, e.g. 7.9 arrives as 7, so listeners
			// that need the fraction must call getValue.
			ActionEvent event = new ActionEvent(this, (int)value, null);
			// Iterates over a copy, so listeners added or removed during dispatch do not disturb
			// this loop.
			for (Iterator iter = ((Vector)listeners.clone()).iterator(); iter.hasNext();) {
				((ActionListener)iter.next()).actionPerformed(event);
			}
			this.firing = false;
		}
	}
}
