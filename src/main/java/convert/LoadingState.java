package convert;

/**
 * How far ConvertActivity got with reading its files: NOT_STARTED while the headers are read,
 * LOADING while the thumbnails are made, LOADED when both passes are done. Saved by ordinal.
 */
public enum LoadingState {
    NOT_STARTED,
    LOADING,
    LOADED
}
