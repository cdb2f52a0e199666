package com.melrolin.v400;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrolin.players.PlayerTestFiles;
import com.melrolin.poja.PresentationConverter;
import com.melrolin.poja.PresentationItem;
import com.melrolin.poja.ProductInfo;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import javaplugin.AppletHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A slide's movie reaches the players. The 4.0 converter (PresentationConverter) writes the
 * movie of movie.ppt (clip.avi at 180, 180 pt, 360 x 270 pt, on slide 1) into the film as a track
 * naming clip-360x270.imv; the v400 and v500 presentation players play that .imv, beside the page,
 * in a video over the movie's place.
 */
class MovieTest {

    @Test
    void aSlidesMoviePlaysInTheVideoTheFilmNames(@TempDir File dir) throws Exception {
        File ppt = new File(dir, "movie.ppt");
        Files.copy(getClass().getResourceAsStream("/v4/movie.ppt"), ppt.toPath());
        PresentationItem item = new PresentationItem(ppt.getPath());
        item.setAttribute(116, 0);
        item.setAttribute(129, 0);
        item.setAttribute(133, false);
        item.setAttribute(134, false);
        PresentationConverter converter = new PresentationConverter();
        converter.convert(item, ProductInfo.getFullVersion(), "t", "", "", false);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "movie.imp"))) {
            converter.writeTo(out);
        }
        // Written beside the page under the name the film's track gives. 360 x 270 is the movie's
        // size in points.
        Files.write(new File(dir, "clip-360x270.imv").toPath(), PlayerTestFiles.appletImv(360, 270, 10, 20, 0, 0));
        // Both player versions play the same film, each under its own host.
        for (Applet player : new Applet[] { new ImPlayer(), new com.melrolin.v500.ImPlayer() }) {
            AppletHost host = new AppletHost(player, new File(dir, "movie.html").toURI().toURL(), dir.toURI().toURL(),
                    Collections.singletonMap("FILE", "movie.imp"), null);
            host.launch(720, 540);
            try {
                // Waits until the player holds exactly one child, the video, at the movie's place
                // in the 720 x 540 page.
                PresentationPlayerTest.waitFor(() -> player.getComponentCount() == 1
                        && player.getComponent(0).getBounds().equals(new Rectangle(180, 180, 360, 270)));
                Component video = player.getComponent(0);
                BufferedImage shown = new BufferedImage(360, 270, BufferedImage.TYPE_INT_RGB);
                // the clip's last frame
                PresentationPlayerTest.waitFor(() -> {
                    // Repainted on each poll until the centre (180, 135) shows frame 19 of 20, the
                    // last one.
                    video.paint(shown.getGraphics());
                    return new Color(shown.getRGB(180, 135)).equals(PlayerTestFiles.frameColor(19, 20));
                });
            } finally {
                // Each player's host is closed before the next player starts.
                host.close();
            }
        }
    }
}
