package mime;

import app.imageconvert.task.ImageExtension;

/**
 * Which file extensions the app opens as images.
 */
public final class MimeTypes {
    private MimeTypes() {
    }

    /**
     * The image type of this extension in any letter case ("JPG" gives JPG), or null when the app
     * does not read it.
     */
    public static ImageExtension fromExtension(String extension) {
        for (ImageExtension type : ImageExtension.values()) {
            if (type.extension.equalsIgnoreCase(extension))
                return type;
        }
        return null;
    }
}
