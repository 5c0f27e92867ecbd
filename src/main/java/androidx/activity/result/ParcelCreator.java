/*
 * Rebuilds app objects from an Android Parcel, with one creator instance per type chosen by the
 * kind value given at construction. createFromParcel switches on kind. Kinds 12 to 18 read a fixed
 * sequence of values in exactly the order they were written. Kinds 19 to 28 and every other value
 * read a tagged layout through FieldReader, looping over field headers until an end position and
 * skipping ids they do not handle. Several cases decode nested objects by calling another type's
 * CREATOR on the same parcel, so all reads share one advancing position, and newArray switches on
 * the same kind to return an array of the matching class.
 */
package androidx.activity.result;

import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.checks.NullChecks;

import com.draviren.imagelib.convert.BitDepth;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.ImageFormat;

import app.convert.ConversionData;
import app.convert.ConversionPlan;
import app.convert.CropData;
import app.convert.FileItem;
import app.convert.LimitChecker;
import app.convert.ProcessData;

import java.util.ArrayList;

import options.BinderOptions;
import options.DualBinderOptions;

import parcelio.FieldReader;

import parcels.ErrorParcel;
import parcels.IntPairParcel;
import parcels.IntValueParcel;
import parcels.LabelParcel;
import parcels.OptionsParcel;
import parcels.QueryParcel;
import parcels.RequestParcel;
import parcels.SizeParcel;
import parcels.StringPairParcel;

import app.imageconvert.task.TranscodeFormat;

/**
 * Parcelable creator shared by several types; {@link #kind} selects which type is created.
 */
public final class ParcelCreator implements Parcelable.Creator {

    /**
     * Selects the type for both createFromParcel and newArray. Values 12 to 28 each map to one
     * type, and any other value falls through to SizeParcel in both methods. Both switches must
     * stay in step so that each index creates and arrays the same type.
     */
    public final int kind;

    /**
     * The value is stored unchecked and consulted by both switches on every call, so a creator
     * instance produces one type for its whole lifetime.
     */
    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    /**
     * Reading starts at the parcel's current position and each read advances it, so a nested call
     * continues exactly where the enclosing read left off.
     */
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 12:
                NullChecks.checkParameter(parcel, "parcel");
                // The value was written as the enum constant's name; valueOf throws
                // IllegalArgumentException for a name that matches no constant and
                // NullPointerException for a null string.
                return TranscodeFormat.valueOf(parcel.readString());
            case 13:
                NullChecks.checkParameter(parcel, "parcel");
                // Each list is prefixed by its element count. A count of 0 gives an empty list,
                // and a negative count makes the ArrayList constructor throw
                // IllegalArgumentException before the loop, which would otherwise never reach
                // index == count.
                int dataCount = parcel.readInt();
                ArrayList dataList = new ArrayList(dataCount);
                for (int index = 0; index != dataCount; index++) {
                    // Each element is decoded by ConversionData's creator on this same parcel, so
                    // it consumes its own values and the next iteration starts right after them.
                    dataList.add(ConversionData.CREATOR.createFromParcel(parcel));
                }
                // The crop count sits directly after the last conversion element, so the first
                // list must be fully read before this int is reached.
                int cropCount = parcel.readInt();
                ArrayList cropList = new ArrayList(cropCount);
                for (int index = 0; index != cropCount; index++) {
                    cropList.add(CropData.CREATOR.createFromParcel(parcel));
                }
                // The trailing int follows both lists in the stream and is read only after both
                // loops have finished.
                return new ConversionPlan(dataList, cropList, parcel.readInt());
            case 14:
                NullChecks.checkParameter(parcel, "parcel");
                // Java evaluates arguments left to right, so the parcel is consumed in this exact
                // order: three ints, three enum names, a float, then three ints turned into
                // booleans, where any non-zero value is true (2 gives true, 0 gives false).
                // Reordering the arguments would feed the wrong values to the wrong fields.
                return new ConversionData(parcel.readInt(), parcel.readInt(), parcel.readInt(), ImageFormat.valueOf(parcel.readString()), BitDepth.valueOf(parcel.readString()), ColorSpace.valueOf(parcel.readString()), parcel.readFloat(), parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0);
            case 15:
                NullChecks.checkParameter(parcel, "parcel");
                // Same positional rule: five ints, two boolean ints, an int, a float, then three
                // boolean ints, each in a fixed slot.
                return new CropData(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt(), parcel.readFloat(), parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0);
            case 16:
                NullChecks.checkParameter(parcel, "parcel");
                // The ColorSpace is preceded by an int presence marker: 0 gives null and no string
                // is read, otherwise the name follows. The Loading enum name is turned into a
                // 1-based number, so its first constant yields 1 and its second yields 2. The Uri
                // and Bitmap are read with FileItem's class loader.
                return new FileItem((Uri) parcel.readParcelable(FileItem.class.getClassLoader()), parcel.readString(), parcel.readLong(), parcel.readInt(), parcel.readInt(), parcel.readByte(), parcel.readInt() == 0 ? null : ColorSpace.valueOf(parcel.readString()), (Bitmap) parcel.readParcelable(FileItem.class.getClassLoader()), TranscodeFormat.CREATOR.createFromParcel(parcel), FileItem.Loading.valueOf(parcel.readString()).ordinal() + 1, parcel.readString());
            case 17:
                NullChecks.checkParameter(parcel, "parcel");
                // The checker is built with its no-argument constructor and then filled field by
                // field, so these assignments must follow the written order.
                LimitChecker limitChecker = new LimitChecker();
                // The long estimate is read before the int maxPixels.
                limitChecker.estimate = parcel.readLong();
                limitChecker.maxPixels = parcel.readInt();
                return limitChecker;
            case 18:
                NullChecks.checkParameter(parcel, "parcel");
                // The file is always present, while crop and conversion data are each preceded by
                // an int marker, where 0 means null and nothing more is read for that slot. For
                // example, markers 1 then 0 give a crop object, a null data object and then the
                // trailing int.
                FileItem file = FileItem.CREATOR.createFromParcel(parcel);
                CropData crop = parcel.readInt() == 0 ? null : CropData.CREATOR.createFromParcel(parcel);
                ConversionData data = parcel.readInt() == 0 ? null : ConversionData.CREATOR.createFromParcel(parcel);
                return new ProcessData(file, crop, data, parcel.readInt());
            case 19: {
                // Tagged fields are read until the end position given by the object header.
                int end = FieldReader.readHeader(parcel);
                IBinder binder = null;
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    // Each field starts with an int header, and the cast to char keeps only its
                    // low 16 bits as the field id, so a header of 0x00080002 gives id 2. The whole
                    // header is still passed to the reader.
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        flag = FieldReader.readBoolean(parcel, header);
                    } else if (fieldId != 2) {
                        // Ids other than 1 and 2 are skipped rather than misread, which keeps the
                        // loop aligned when extra fields are present. A repeated id overwrites the
                        // earlier value, and an absent id leaves the default of false or null.
                        FieldReader.skipField(parcel, header);
                    } else {
                        binder = FieldReader.readBinder(parcel, header);
                    }
                }
                // Runs once the loop stops, after the position has reached or passed end.
                FieldReader.checkEnd(parcel, end);
                return new BinderOptions(flag, binder);
            }
            case 20: {
                // Same tagged loop as the single-binder case, with id 3 added for a second binder.
                // Ids are matched by value, so fields may arrive in any order.
                int end = FieldReader.readHeader(parcel);
                IBinder secondBinder = null;
                IBinder binder = null;
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        flag = FieldReader.readBoolean(parcel, header);
                    } else if (fieldId == 2) {
                        binder = FieldReader.readBinder(parcel, header);
                    } else if (fieldId != 3) {
                        FieldReader.skipField(parcel, header);
                    } else {
                        secondBinder = FieldReader.readBinder(parcel, header);
                    }
                }
                FieldReader.checkEnd(parcel, end);
                // The constructor takes the id-2 binder before the id-3 binder, not in the order
                // the locals are declared.
                return new DualBinderOptions(flag, binder, secondBinder);
            }
            case 21: {
                int end = FieldReader.readHeader(parcel);
                String first = null;
                String second = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        first = FieldReader.readString(parcel, header);
                    } else if (fieldId != 2) {
                        FieldReader.skipField(parcel, header);
                    } else {
                        second = FieldReader.readString(parcel, header);
                    }
                }
                FieldReader.checkEnd(parcel, end);
                // A missing field stays null, so either string may be null on the built object.
                return new StringPairParcel(first, second);
            }
            case 22: {
                int end = FieldReader.readHeader(parcel);
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Only id 2 is read and id 1 is skipped like any unknown id, so a missing
                    // field leaves value at 0.
                    if (((char) header) != 2) {
                        FieldReader.skipField(parcel, header);
                    } else {
                        value = FieldReader.readInt(parcel, header);
                    }
                }
                FieldReader.checkEnd(parcel, end);
                return new IntValueParcel(value);
            }
            case 23: {
                int end = FieldReader.readHeader(parcel);
                int second = 0;
                String label = null;
                int first = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        first = FieldReader.readInt(parcel, header);
                    } else if (fieldId == 2) {
                        second = FieldReader.readInt(parcel, header);
                    } else if (fieldId != 3) {
                        FieldReader.skipField(parcel, header);
                    } else {
                        label = FieldReader.readString(parcel, header);
                    }
                }
                FieldReader.checkEnd(parcel, end);
                // label comes from id 3 but is passed first, ahead of the id-1 and id-2 ints.
                return new LabelParcel(label, first, second);
            }
            case 24: {
                int end = FieldReader.readHeader(parcel);
                String message = null;
                String domain = null;
                ErrorParcel cause = null;
                IBinder binder = null;
                int code = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        code = FieldReader.readInt(parcel, header);
                    } else if (fieldId == 2) {
                        message = FieldReader.readString(parcel, header);
                    } else if (fieldId == 3) {
                        domain = FieldReader.readString(parcel, header);
                    } else if (fieldId != 4) {
                        if (fieldId != 5) {
                            FieldReader.skipField(parcel, header);
                        } else {
                            binder = FieldReader.readBinder(parcel, header);
                        }
                    } else {
                        // Id 4 holds a nested ErrorParcel decoded with ErrorParcel.CREATOR, so an
                        // error can carry another error as its cause.
                        cause = (ErrorParcel) FieldReader.readParcelable(parcel, header, ErrorParcel.CREATOR);
                    }
                }
                FieldReader.checkEnd(parcel, end);
                // When their fields are absent, message, domain, cause and binder stay null and
                // code stays 0.
                return new ErrorParcel(code, message, domain, cause, binder);
            }
            case 25: {
                int end = FieldReader.readHeader(parcel);
                int first = 0;
                int second = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        first = FieldReader.readInt(parcel, header);
                    } else if (fieldId != 2) {
                        FieldReader.skipField(parcel, header);
                    } else {
                        second = FieldReader.readInt(parcel, header);
                    }
                }
                FieldReader.checkEnd(parcel, end);
                // Both ints default to 0, so an absent field cannot be told apart from a written
                // 0.
                return new IntPairParcel(first, second);
            }
            case 26: {
                int end = FieldReader.readHeader(parcel);
                String query = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // The only handled id is 15, and every other id is skipped.
                    if (((char) header) != 15) {
                        FieldReader.skipField(parcel, header);
                    } else {
                        query = FieldReader.readString(parcel, header);
                    }
                }
                FieldReader.checkEnd(parcel, end);
                return new QueryParcel(query);
            }
            case 27: {
                int end = FieldReader.readHeader(parcel);
                boolean firstOption = false;
                boolean secondOption = false;
                boolean thirdOption = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 2) {
                        // Ids 2 to 4 fill the three options in order. Id 1 has no branch and falls
                        // through to skipField.
                        firstOption = FieldReader.readBoolean(parcel, header);
                    } else if (fieldId == 3) {
                        secondOption = FieldReader.readBoolean(parcel, header);
                    } else if (fieldId != 4) {
                        FieldReader.skipField(parcel, header);
                    } else {
                        thirdOption = FieldReader.readBoolean(parcel, header);
                    }
                }
                FieldReader.checkEnd(parcel, end);
                return new OptionsParcel(firstOption, secondOption, thirdOption);
            }
            case 28: {
                int end = FieldReader.readHeader(parcel);
                int version = 0;
                long time = 0;
                Location location = null;
                String ownerId = null;
                Bundle extras = null;
                Bundle networkExtras = null;
                ArrayList exclusions = null;
                String contentUrl = null;
                String agent = null;
                StringPairParcel info = null;
                String packageName = null;
                ArrayList relatedUrls = null;
                String rating = null;
                QueryParcel query = null;
                Bundle targeting = null;
                String token = null;
                ArrayList keywords = null;
                int category = 0;
                int treatment = 0;
                int consentFlag = 0;
                int timeout = 0;
                int slot = 0;
                boolean testMode = false;
                boolean manualMode = false;
                boolean familyMode = false;
                // Twenty-five ids, 1 to 25, each fill one local, and unknown ids fall to the
                // default skip. The locals are declared in a different order from their ids.
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            version = FieldReader.readInt(parcel, header);
                            break;
                        case 2:
                            time = FieldReader.readLong(parcel, header);
                            break;
                        case 3:
                            extras = FieldReader.readBundle(parcel, header);
                            break;
                        case 4:
                            category = FieldReader.readInt(parcel, header);
                            break;
                        case 5:
                            // String lists at ids 5, 15 and 22 stay null, not empty, when their
                            // field is absent.
                            keywords = FieldReader.readStringList(parcel, header);
                            break;
                        case 6:
                            testMode = FieldReader.readBoolean(parcel, header);
                            break;
                        case 7:
                            treatment = FieldReader.readInt(parcel, header);
                            break;
                        case 8:
                            manualMode = FieldReader.readBoolean(parcel, header);
                            break;
                        case 9:
                            ownerId = FieldReader.readString(parcel, header);
                            break;
                        case 10:
                            // Nested parcelables at ids 10, 11 and 19 are decoded with their own
                            // CREATOR objects on this parcel, inside the same bounded loop.
                            query = (QueryParcel) FieldReader.readParcelable(parcel, header, QueryParcel.CREATOR);
                            break;
                        case 11:
                            location = (Location) FieldReader.readParcelable(parcel, header, Location.CREATOR);
                            break;
                        case 12:
                            contentUrl = FieldReader.readString(parcel, header);
                            break;
                        case 13:
                            networkExtras = FieldReader.readBundle(parcel, header);
                            break;
                        case 14:
                            targeting = FieldReader.readBundle(parcel, header);
                            break;
                        case 15:
                            exclusions = FieldReader.readStringList(parcel, header);
                            break;
                        case 16:
                            agent = FieldReader.readString(parcel, header);
                            break;
                        case 17:
                            packageName = FieldReader.readString(parcel, header);
                            break;
                        case 18:
                            familyMode = FieldReader.readBoolean(parcel, header);
                            break;
                        case 19:
                            info = (StringPairParcel) FieldReader.readParcelable(parcel, header, StringPairParcel.CREATOR);
                            break;
                        case 20:
                            consentFlag = FieldReader.readInt(parcel, header);
                            break;
                        case 21:
                            rating = FieldReader.readString(parcel, header);
                            break;
                        case 22:
                            relatedUrls = FieldReader.readStringList(parcel, header);
                            break;
                        case 23:
                            timeout = FieldReader.readInt(parcel, header);
                            break;
                        case 24:
                            token = FieldReader.readString(parcel, header);
                            break;
                        case 25:
                            slot = FieldReader.readInt(parcel, header);
                            break;
                        default:
                            FieldReader.skipField(parcel, header);
                            break;
                    }
                }
                FieldReader.checkEnd(parcel, end);
                // The arguments follow id order 1 to 25, so adding a field means adding its id
                // case, its local and its constructor slot together.
                return new RequestParcel(version, time, extras, category, keywords, testMode, treatment, manualMode, ownerId, query, location, contentUrl, networkExtras, targeting, exclusions, agent, packageName, familyMode, info, consentFlag, rating, relatedUrls, timeout, token, slot);
            }
            // Reached for every selector outside 12 to 28. Ids start at 2, so id 1 is skipped.
            default: {
                // Fifteen ids, 2 to 16, are handled here: the four ints come from ids 3, 4, 6 and
                // 7, and the nine booleans from ids 5 and 9 to 16.
                int end = FieldReader.readHeader(parcel);
                String name = null;
                SizeParcel[] sizes = null;
                int height = 0;
                int pixelHeight = 0;
                int width = 0;
                int pixelWidth = 0;
                boolean firstFlag = false;
                boolean secondFlag = false;
                boolean thirdFlag = false;
                boolean fourthFlag = false;
                boolean fifthFlag = false;
                boolean sixthFlag = false;
                boolean seventhFlag = false;
                boolean eighthFlag = false;
                boolean ninthFlag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            name = FieldReader.readString(parcel, header);
                            break;
                        case 3:
                            height = FieldReader.readInt(parcel, header);
                            break;
                        case 4:
                            pixelHeight = FieldReader.readInt(parcel, header);
                            break;
                        case 5:
                            firstFlag = FieldReader.readBoolean(parcel, header);
                            break;
                        case 6:
                            width = FieldReader.readInt(parcel, header);
                            break;
                        case 7:
                            pixelWidth = FieldReader.readInt(parcel, header);
                            break;
                        case 8:
                            // Id 8 is an array of SizeParcel decoded with SizeParcel.CREATOR. It
                            // stays null, not an empty array, when the field is absent.
                            sizes = (SizeParcel[]) FieldReader.readTypedArray(parcel, header, SizeParcel.CREATOR);
                            break;
                        case 9:
                            secondFlag = FieldReader.readBoolean(parcel, header);
                            break;
                        case 10:
                            thirdFlag = FieldReader.readBoolean(parcel, header);
                            break;
                        case 11:
                            fourthFlag = FieldReader.readBoolean(parcel, header);
                            break;
                        case 12:
                            fifthFlag = FieldReader.readBoolean(parcel, header);
                            break;
                        case 13:
                            sixthFlag = FieldReader.readBoolean(parcel, header);
                            break;
                        case 14:
                            seventhFlag = FieldReader.readBoolean(parcel, header);
                            break;
                        case 15:
                            eighthFlag = FieldReader.readBoolean(parcel, header);
                            break;
                        case 16:
                            ninthFlag = FieldReader.readBoolean(parcel, header);
                            break;
                        default:
                            FieldReader.skipField(parcel, header);
                            break;
                    }
                }
                FieldReader.checkEnd(parcel, end);
                // The constructor arguments match ids 2 to 16 in order.
                return new SizeParcel(name, height, pixelHeight, firstFlag, width, pixelWidth, sizes, secondFlag, thirdFlag, fourthFlag, fifthFlag, sixthFlag, seventhFlag, eighthFlag, ninthFlag);
            }
        }
    }

    /**
     * Returns an array of the type createFromParcel builds for the same kind, with every slot
     * null. A size of 0 gives an empty array, and a negative size throws
     * NegativeArraySizeException. The case list must match createFromParcel, because storing a
     * created object into an array of another class fails with ArrayStoreException.
     */
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 12:
                return new TranscodeFormat[size];
            case 13:
                return new ConversionPlan[size];
            case 14:
                return new ConversionData[size];
            case 15:
                return new CropData[size];
            case 16:
                return new FileItem[size];
            case 17:
                return new LimitChecker[size];
            case 18:
                return new ProcessData[size];
            case 19:
                return new BinderOptions[size];
            case 20:
                return new DualBinderOptions[size];
            case 21:
                return new StringPairParcel[size];
            case 22:
                return new IntValueParcel[size];
            case 23:
                return new LabelParcel[size];
            case 24:
                return new ErrorParcel[size];
            case 25:
                return new IntPairParcel[size];
            case 26:
                return new QueryParcel[size];
            case 27:
                return new OptionsParcel[size];
            case 28:
                return new RequestParcel[size];
            default:
                return new SizeParcel[size];
        }
    }
}
