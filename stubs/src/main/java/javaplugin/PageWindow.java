package javaplugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import netscape.javascript.JSObject;

/**
 * Stand-in for the window of a page that a SCORM 1.2 LMS shows (the LMS is a host that isn't
 * here): its member API is the plainest LMS API object. The API records and prints each call it
 * gets, keeps what LMSSetValue sets for LMSGetValue ("" for a value never set) and answers the
 * other calls "true".
 */
public class PageWindow extends JSObject {
    /** The calls the API got: each its name and arguments joined by spaces. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    final Map<String, String> values = new HashMap<>();
    final JSObject api = new JSObject() {
        public Object call(String name, Object... args) {
            StringBuilder b = new StringBuilder(name);
            for (Object a : args) b.append(' ').append(a);
            calls.add(b.toString());
            // This covers LMSGetLastError too, which a SCORM 1.2 LMS answers with an error code
            // such as "0".
            String r = "true";
            if (name.equals("LMSGetValue")) r = values.getOrDefault(String.valueOf(args[0]), "");
            else if (name.equals("LMSSetValue")) values.put(String.valueOf(args[0]), String.valueOf(args[1]));
            System.out.println("LMS API: " + b + " = " + r);
            return r;
        }
        public Object eval(String s) { return null; }
        public Object getMember(String name) { return null; }
        public void setMember(String name, Object value) { }
        public void removeMember(String name) { }
        public Object getSlot(int index) { return null; }
        public void setSlot(int index, Object value) { }
    };

    public Object getMember(String name) { return name.equals("API") ? api : null; }
    public Object call(String name, Object... args) { return null; }
    public Object eval(String s) { return null; }
    public void setMember(String name, Object value) { }
    public void removeMember(String name) { }
    public Object getSlot(int index) { return null; }
    public void setSlot(int index, Object value) { }
}
