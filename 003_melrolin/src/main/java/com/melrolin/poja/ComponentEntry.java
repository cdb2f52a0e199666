package com.melrolin.poja;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

/**
 * Tracks one source's conversion state; each entry gets an id from a static counter, and final
 * entries are recorded in a shared cache keyed by that id.
 */
class ComponentEntry {
		private static volatile int nextId = 0;
		private static volatile Map cache = new Hashtable();

		private int id;
		private ConversionState state = ConversionState.INITIAL;
		private ConversionSettings settings;

		public ComponentEntry(ConversionSettings source) {
    		super();
    		// Ids start at 1 and grow with each entry created.
    		id = ++nextId;
    		settings = source;
    		// Directory sources are final from the start and go straight into the cache.
    		if (source.isDirectory()) {
    			cacheResult();
    		}
		}

        public final String toString() {
    		return "Comp<" + settings.getName() + ">";
    	}

    	public final boolean isInitial() {
    		return (state == ConversionState.INITIAL);
    	}

    	public final boolean isWaiting() {
    		return (state == ConversionState.WAITING);
    	}

    	public final boolean isConverting() {
    		return (state == ConversionState.CONVERTING);
    	}

    	public final boolean isFinal() {
    		return (state == ConversionState.FINAL);
    	}

    	public final String getSourceName() {
    		return (settings != null) ? settings.getName() : null;
    	}

    	public final ConversionSettings getSource() {
    		return settings;
    	}

    	public final void setInitial() {
    		state = ConversionState.INITIAL;
    	}

    	public final void setWaiting() {
    		state = ConversionState.WAITING;
    	}

    	public final void setConverting() {
    		state = ConversionState.CONVERTING;
    	}

    	public final void setFinal() {
    		state = ConversionState.FINAL;
    	}

    	/**
    	 *
    	 * Mark this entry final and store a reference to its file in the cache.
    	 *
    	 */
        public final void cacheResult() {
    		// Must come before the put, because getAbsolutePath returns null unless the state is
    		// FINAL.
    		setFinal();
    		cache.put(getKey(), new File(getAbsolutePath()));
    	}

    	/**
    	 *
    	 * Return the shared cache of final entries.
    	 *
    	 * @return    Map
    	 */
    	public static final Map getCache() {
    		return cache;
    	}

    	/**
    	 *
    	 * Return the cache key for this entry.
    	 *
    	 * @return    String
    	 */
    	public final String getKey() {
    		// The key is the decimal id, e.g. "7".
    		return Integer.toString(id);
    	}

    	/**
    	 *
    	 * Return absolute path of the source file, or null unless the entry is final.
    	 *
    	 * @return    String
    	 */
    	private String getAbsolutePath() {
    		String value = null;
    		if (state == ConversionState.FINAL) {
				ConversionSettings s = getSource();
    			if (s != null) {
    				value = s.asFile().getAbsolutePath();
    			}
    		}

    		return value;
    	}
    }
