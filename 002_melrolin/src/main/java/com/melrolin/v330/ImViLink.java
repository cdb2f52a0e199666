/*
 * Holds a link's id, target string and rectangle.
 */
package com.melrolin.v330;

public class ImViLink {
    ImViLink(int id, String t,int x,int y,int w,int h) { 
	m_id=id; m_target=t; m_x=x; m_y=y; m_width=w; m_height=h;
    }
    public boolean equals(Object obj)
    {
	// Only ids are compared; a null or non-ImViLink argument throws inside the try, and the catch
	// returns false.
	try { return m_id == ((ImViLink)obj).m_id; }
	catch(Exception e) { return false; }
    }

    int m_id;
    public String  m_target;
    public int m_x,m_y,m_width,m_height;
}
