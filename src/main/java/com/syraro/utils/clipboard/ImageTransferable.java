package com.syraro.utils.clipboard;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.imageio.ImageIO;

public final class ImageTransferable implements Transferable {

    private static DataFlavor PNG_FLAVOR;
    private static DataFlavor FLAVORS[];

    static {
        FLAVORS = new DataFlavor[] { DataFlavor.imageFlavor };
        try {
            PNG_FLAVOR = new DataFlavor("image/png");
            ((SystemFlavorMap)SystemFlavorMap.getDefaultFlavorMap()).setNativesForFlavor(PNG_FLAVOR, new String[] { "PNG" });
            FLAVORS = new DataFlavor[] { PNG_FLAVOR, DataFlavor.imageFlavor };
        }
        catch (ClassNotFoundException noPNG) {
            // PNG flavor not supported
        }
    }

    private final BufferedImage image;

    public ImageTransferable(@Nonnull BufferedImage image) {
        this.image = Preconditions.checkNotNull(image);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return FLAVORS;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return Arrays.asList(FLAVORS).contains(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(PNG_FLAVOR)) {
            return encodePng();
        }
        if (flavor.equals(DataFlavor.imageFlavor)) {
            return flattenOnWhite();
        }
        throw new UnsupportedFlavorException(flavor);
    }

    private InputStream encodePng() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", os);
        } finally {
            os.close();
        }
        return new ByteArrayInputStream(os.toByteArray());
    }

    private BufferedImage flattenOnWhite() {
        BufferedImage source = image;
        BufferedImage destination = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = destination.createGraphics();
        try {
             g.setColor(Color.WHITE);
             g.fillRect(0, 0, image.getWidth(), image.getHeight());
             g.drawImage(source, 0, 0, source.getWidth(), source.getHeight(), 0, 0, source.getWidth(), source.getHeight(), null);
        }
        finally{
             g.dispose();
        }
        return destination;
    }
}
