/*
 * Memoises one SlideHolder per Element2 key in a lazily created map. A new key is attached to this
 * cache before its holder is made, so later requests with an equal key share that holder.
 */
package com.melrolin.slides;

import java.util.HashMap;
import java.util.Map;

public class ShapeCache {
  private com.melrolin.misc.SlideWriter owner = null;
  private Map cache = null;
    
  public ShapeCache(com.melrolin.misc.SlideWriter owner) {
	this.owner = owner;
  }
    
  final com.melrolin.misc.SlideWriter getOwner() {
    return this.owner;
  }
  
  private void ensureCache() {
	if (this.cache == null) this.cache = new HashMap();
  }
  
  public final SlideHolder getOrCreate(Element2 s) {
	ensureCache();
	SlideHolder e = (SlideHolder)cache.get(s);
	if (e == null) {
	    s.attach(this);
		e = new SlideHolder(s);
		cache.put(s, e);
	}
	return e;
  }
}
