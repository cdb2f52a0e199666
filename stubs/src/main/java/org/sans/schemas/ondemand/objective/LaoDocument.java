// Stand-in for the XMLBeans type of the "objective" schema (package org.sans.schemas.ondemand.objective),
// which no registry serves. Written from its callers (poja.script.LaoExporter and LaoBuilder): a document
// holding one lao element (the presentation title and its slides with their notes file), saved as XML.
package org.sans.schemas.ondemand.objective;

import java.io.File;
import java.io.IOException;

import org.sans.schemas.ondemand.objective.impl.LaoDocumentImpl;

public interface LaoDocument {

    Lao getLao();

    void setLao(Lao lao);

    /** Writes the document as XML (UTF-8). */
    void save(File file) throws IOException;

    /** The lao element: the presentation title and its slides. */
    interface Lao {

        String getTitle();

        void setTitle(String title);

        Slide addNewSlide();

        Slide[] getSlideArray();

        /** A slide element: number, id, title, hidden flag and the path of its notes file. */
        interface Slide {

            int getNumber();

            void setNumber(int number);

            int getId();

            void setId(int id);

            String getTitle();

            void setTitle(String title);

            boolean getHidden();

            void setHidden(boolean hidden);

            String getNotes();

            void setNotes(String notes);
        }

        final class Factory {
            private Factory() {
            }

            public static Lao newInstance() {
                return new LaoDocumentImpl.LaoImpl();
            }
        }
    }

    final class Factory {
        private Factory() {
        }

        public static LaoDocument newInstance() {
            return new LaoDocumentImpl();
        }
    }
}
