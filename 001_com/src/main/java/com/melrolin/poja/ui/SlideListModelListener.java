package com.melrolin.poja.ui;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/** Selects the first entry of a {@link com.melrolin.poja.ui.SlideListPanel}
    instance's list as soon as an addition leaves its model with exactly one
    entry. */
class SlideListModelListener
	implements ListDataListener {

    //##################################################
    //##### Constructor
    //##################################################

    SlideListModelListener(final SlideListPanel panel) {
	// The list is looked up from the panel on each event, not captured here.
	this.panel = panel;
    } //# SlideListModelListener()


    //##################################################
    //##### ListDataListener interface
    //##################################################

    @Override
    public final void contentsChanged(final ListDataEvent event) { }

    /**
     * Changes and removals are ignored on purpose, so removing entries never changes the
     * selection.
     */
    @Override
    public final void intervalRemoved(final ListDataEvent event) { }

    @Override
    public final void intervalAdded(final ListDataEvent event) {
	// The size is checked after the addition, so only a change from empty to one entry selects it;
	// adding several at once to an empty model does not.
	ListModel listModel = SlideListPanel.listOf(panel).getModel();
	if (listModel.getSize() == 1) {
	    SlideListPanel.listOf(panel).setSelectedIndex(0);
	}
    } //# intervalAdded()


    //##################################################
    //##### Member constants
    //##################################################

    /** A reference to the {@link com.melrolin.poja.ui.SlideListPanel}
	instance passed to the present class's constructor. */
    private final SlideListPanel panel;


    //# SlideListModelListener
}
