/*
 * Steps the selected value of a PenObject up or down from two stacked arrow buttons or the Up and
 * Down keys; the Left and Right keys move the selection among the model's values. A press on a
 * button steps once and starts a thread that waits 500 ms, then keeps stepping every 50 ms while
 * direction stays 1 (up) or 2 (down). Releasing the mouse or leaving a button sets direction to 0,
 * which ends the thread; entering a button while the mouse is still pressed starts a new one.
 */
package com.melrolin.common;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class SpinnerArrowPanel 
	extends JPanel implements KeyListener, SwingConstants, MouseListener, Runnable 
{
	protected Vector listeners = new Vector();
	protected BasicArrowButton upButton = null;
	protected BasicArrowButton downButton = null;
	PenObject model;
	/**
	 * 0 stops repeating, 1 steps up, 2 steps down.
	 */
	private int direction = 0;
	private boolean pressed = false;
	/**
	 * Only the thread stored here keeps looping; starting another one makes earlier threads exit
	 * at their next check.
	 */
	private volatile Thread repeater = null;

	public SpinnerArrowPanel(PenObject model) 
	{
		this.model = model;
		this.setLayout(new GridLayout(2,1));
		this.setPreferredSize(new Dimension(16,16));
		
		upButton = new BasicArrowButton(NORTH);
		upButton.addMouseListener(this);
		this.add(upButton);
		
		downButton = new BasicArrowButton(SOUTH);
		downButton.addMouseListener(this);
		this.add(downButton);
	}

	@Override
	public final void keyTyped(KeyEvent event) {}
	@Override
	public final void keyReleased(KeyEvent event) {}
	@Override
	public final void keyPressed(KeyEvent event) {
		int key = event.getKeyCode();
		if (key == KeyEvent.VK_UP) {
			increment();
		}
		if (key == KeyEvent.VK_DOWN) {
			decrement();
		}
		if (key == KeyEvent.VK_LEFT) {
			model.selectPrevious();
		}
		if (key == KeyEvent.VK_RIGHT) {
			model.selectNext();
		}
	}

	/**
	 * Runs on the repeat thread as well as on the event thread.
	 */
	protected final void increment() 
	{
		int selected = model.getSelectedIndex();
		ValueModel vm = model.getValueModel(selected);
		vm.setEnabled(true);
		// The step is read from getMinimum and the upper bound from getExtent. A value past that
		// bound becomes getMaximum or getExtent depending on isEnabled, which was set true just
		// before.
		double newValue = vm.getValue() + vm.getMinimum();
		if (newValue > vm.getExtent()) {
			newValue = vm.isEnabled() ? vm.getMaximum() : vm.getExtent();
		}
		vm.setValue(newValue);
		// Writes the changed value model back so the model holds the new value.
		model.setValueModel(selected, vm);
		vm.setEnabled(false);
	}

	public final void decrement() 
	{
		int selected = model.getSelectedIndex();
		ValueModel vm = model.getValueModel(selected);
		vm.setEnabled(true);
		// Mirrors increment: getMaximum is the lower bound, and a value below it becomes getExtent
		// or getMaximum depending on isEnabled.
		double newValue = vm.getValue() - vm.getMinimum();
		if (newValue < vm.getMaximum()) {
			newValue = vm.isEnabled() ? vm.getExtent() : vm.getMaximum();
		}
		vm.setValue(newValue);
		model.setValueModel(selected, vm);
		vm.setEnabled(false);
	}

	@Override
	public final void mouseClicked(MouseEvent event) {}
	@Override
	public final void mousePressed(MouseEvent event) 
	{
		// Remembered so that re-entering a button while the mouse is still down resumes repeating.
		pressed = true;
		if (event.getSource() == upButton && upButton.isEnabled()) {
			increment();
			direction = 1;
			// Each press starts a new repeat thread; it stops once direction goes back to 0 or a newer one starts.
			startRepeat();
		} else 
			if (event.getSource() == downButton && downButton.isEnabled()) {
				decrement();
				direction = 2;
				startRepeat();
			}
	}
	
	@Override
	public final void mouseReleased(MouseEvent event) 
	{
		pressed = false;
		direction = 0;
	}
	
	@Override
	public final void mouseEntered(MouseEvent event) 
	{
		if (event.getSource() == upButton && upButton.isEnabled()) {
			if (pressed) {
				direction = 1;
				startRepeat();
			}
		} else 
			if (event.getSource() == downButton && downButton.isEnabled()) {
				if (pressed) {
					direction = 2;
					startRepeat();
				}
			}
	}

	@Override
	public final void mouseExited(MouseEvent event) 
	{
		direction = 0;
	}

	@Override
	public final void run() 
	{
		// The loop runs until direction is 0 or a newer repeat thread replaces this one; direction is set from the event thread and read here
		// without synchronization.
		int dir = 1;
		pause(500);
		while (dir != 0 && Thread.currentThread() == repeater) {
			switch (direction) {
				case 1:
					increment();
					pause(50);
					break;
				case 2:
					decrement();
					pause(50);
					break;
				default:
					dir = 0;
			}
		}	
	}
	
	private void startRepeat() 
	{
		repeater = new Thread(this);
		repeater.start();
	}
	
	private void pause(long i) 
	{
		try {
			// An interrupted pause just ends early, and the run loop checks its conditions again.
			Thread.sleep(i);
		} catch (InterruptedException e) { }
	}
}
