package app.crop;

/**
 * Width-to-height presets of the crop selection. R_C is the free ratio. ImageCropView and
 * CropActivity branch on the ordinal, so the order of the constants is part of the contract.
 */
public enum AspectRatio {
    R_C,
    R_1_1,
    R_4_3,
    R_3_4,
    R_16_10,
    R_10_16,
    R_16_9,
    R_9_16,
    R_2_1,
    R_1_2,
    R_21_9,
    R_9_21
}
