// Stand-in implementation of org.sans.schemas.ondemand.objective.LaoDocument (see there): plain objects,
// written out with the JDK's XML writer.
package org.sans.schemas.ondemand.objective.impl;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.sans.schemas.ondemand.objective.LaoDocument;

public class LaoDocumentImpl implements LaoDocument {

    public static final String NAMESPACE = "http://www.sans.org/schemas/ondemand/objective";

    private Lao lao;

    @Override
    public Lao getLao() {
        return lao;
    }

    @Override
    public void setLao(Lao lao) {
        // Kept by reference, so later changes show in the saved file; XMLBeans copies it in.
        this.lao = lao;
    }

    @Override
    public void save(File file) throws IOException {
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
            w.writeStartDocument("UTF-8", "1.0");
            w.writeStartElement("lao");
            w.writeDefaultNamespace(NAMESPACE);
            if (lao != null) {
                if (lao.getTitle() != null) {
                    w.writeAttribute("title", lao.getTitle());
                }
                for (Lao.Slide s : lao.getSlideArray()) {
                    w.writeEmptyElement("slide");
                    // Unset slide attributes other than notes are still written (0, "", false);
                    // XMLBeans writes only set attributes.
                    w.writeAttribute("number", Integer.toString(s.getNumber()));
                    w.writeAttribute("id", Integer.toString(s.getId()));
                    w.writeAttribute("title", s.getTitle() != null ? s.getTitle() : "");
                    w.writeAttribute("hidden", Boolean.toString(s.getHidden()));
                    if (s.getNotes() != null) {
                        w.writeAttribute("notes", s.getNotes());
                    }
                }
            }
            w.writeEndElement();
            w.writeEndDocument();
            w.close();
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    public static class LaoImpl implements Lao {
        private String title;
        private final List<Slide> slides = new ArrayList<Slide>();

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public Slide addNewSlide() {
            Slide s = new SlideImpl();
            slides.add(s);
            return s;
        }

        @Override
        public Slide[] getSlideArray() {
            return slides.toArray(new Slide[0]);
        }
    }

    public static class SlideImpl implements Lao.Slide {
        private int number;
        private int id;
        private String title;
        private boolean hidden;
        private String notes;

        @Override
        public int getNumber() {
            return number;
        }

        @Override
        public void setNumber(int number) {
            this.number = number;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public void setId(int id) {
            this.id = id;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public boolean getHidden() {
            return hidden;
        }

        @Override
        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        @Override
        public String getNotes() {
            return notes;
        }

        @Override
        public void setNotes(String notes) {
            this.notes = notes;
        }
    }
}
