/*
 * Keeps several fixed-size short arrays and scalar counters together as one mutable state object
 * for the package. The constructor creates zeroed buffers and sets the level to 40. Other classes
 * read and change the state through package-private accessors. The array getters return the stored
 * arrays themselves, so writes through them change this object.
 */
package com.melrolin.misc;

// Holds sample buffers and state values.
class CodecState 
{
	private short[]   samples;
	private short	  state;
	private int		  count;
	private int		  offset;
	private short[]   levels;
	private short[][] tables;
	private short	  step;
	private short	  level;
	private short[]   weights;
	private short	  phase;

	/**
	 * Sizes are fixed here: 280 samples, 8 levels, two tables of 8, and 9 weights; later index
	 * calls must stay inside them.
	 */
	CodecState() 
	{
		short[]   o_samples = new short[280];
		short[]   o_levels = new short[8];
		short[][] o_tables = new short[2][8];
		short[]   o_weights = new short[9];

		setSamples( o_samples );
		setState( (short) 0 );
		setCount( 0 );
		setOffset( 0 );
		setLevels( o_levels );
		setTables( o_tables );
		setStep( (short) 0 );
		setLevel ( (short)40 );
		setWeights( o_weights );
		setPhase ( (short)0 );
    }

	/**
	 * The text form is only the level, so a fresh object prints "40".
	 */
	@Override
	public final String toString() 
	{
		String a  	= new String( "" );
		String b  	= new String( "" );

		return String.valueOf( level );
    }

	final void setSamples( short[] o_samples )
	{
		samples = o_samples;
	}
	final void setSample( int index, short o_value )
	{
		samples[index] = o_value;
	}
	final short[] getSamples()
	{
		return samples;
	}
	final short getSample( int index )
	{
		return samples[index];
	}
	final void setState( short o_state )
	{
		state = o_state;
	}
	final short getState()
	{
		return state;
	}
	final void setCount( int o_count )
	{
		count = o_count;
	}
	final int getCount()
	{
		return count;
	}
	final void setOffset( int o_offset )
	{
		offset = o_offset;
	}
	final int getOffset()
	{
		return offset;
	}
	final void setLevels( short[] o_levels )
	{
		levels = o_levels;
	}
	final short[] getLevels()
	{
		return levels;
	}
	private final void setTables( short[][] o_tables )
	{
		tables = o_tables;
	}
	/**
	 * Returns a whole row of the 2-by-8 table, so only index 0 or 1 is valid.
	 */
	final short[] getTable( int index )
	{
		return tables[index];
	}
	final void setStep( short o_step )
	{
		step = o_step;
	}
	final short getStep()
	{
		return step;
	}
	/**
	 * The level, weights, tables and phase are set only by the constructor.
	 */
	private final void setLevel ( short o_level )
	{
		level = o_level ;
	}
	private final void setWeights( short[] o_weights )
	{
		weights = o_weights;
	}
	private final void setPhase ( short o_phase )
	{
		phase = o_phase ;
	}
}
