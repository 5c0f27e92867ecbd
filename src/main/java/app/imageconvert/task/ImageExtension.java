/*
 * Lowercase image file extensions, one per constant; several share a format, such as JPG, JPEG and
 * JFIF.
 */
package app.imageconvert.task;

public enum ImageExtension {
    JPG("jpg"), JPEG("jpeg"),JFIF("jfif"),
    PNG("png"),
    AVIF("avif"), AVIFS("avifs"),
    HEIC("heic"), HEIF("heif"),
    WEBP("webp"),GIF("gif"),BMP("bmp"),JXL("jxl"),
    ;

    public final String extension;

    ImageExtension(String extension) {
        this.extension = extension;
    }
}
