/*
 * A table model with exactly one column, where each added row wraps a ConversionSettings in a new
 * ComponentEntry.
 */
package com.melrolin.poja;

import javax.swing.table.DefaultTableModel;

class SingleColumnTableModel extends DefaultTableModel {

   private static final long serialVersionUID = 2951019869981643092L;

   @Override
   public final int getColumnCount() {
      return 1;
   }

   public final void addEntry(ConversionSettings settings) {
      super.addRow(new Object[] {
         new ComponentEntry(settings)
      });
   }
}
