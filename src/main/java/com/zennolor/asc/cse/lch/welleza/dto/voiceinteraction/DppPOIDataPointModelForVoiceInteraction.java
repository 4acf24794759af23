/*
 * Holds one point-of-interest record for voice interaction and carries it across a Parcel. A Mode
 * decides which fields are in use: setMode normalizes the fields for a new mode, and serialize and
 * deserialize write and read a byte blob that starts with the mode name and then holds only that
 * mode's fields, in a fixed order. writeToParcel wraps that blob and then appends the eight
 * position integers and the details list, which the blob never carries. readFromParcel reads all
 * of these back in the same order. isEquivalentTo compares two records using a rule chosen by the
 * score they share.
 */
package com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ByteIo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DppPOIDataPointModelForVoiceInteraction implements Parcelable, Serializable {

    /**
     * The eight position fields are never part of the serialized blob; they travel only as plain
     * parcel ints, where null is sent as 0.
     */
    private Integer latitude = null;
    private Integer longitude = null;
    private Integer heading = null;
    private Integer speed = null;
    private Integer accuracy = null;
    private Integer altitude = null;
    private Integer distance = null;
    private Integer timestamp = null;

    /**
     * priority defaults to 255 in NONE and HISTORY modes, and serialize writes 255 for a null
     * priority.
     */
    private Integer priority = null;
    private String title = null;
    private String subtitle = null;
    private Integer rating = null;
    private Integer count = null;
    /**
     * details is never serialized into the blob; it travels only as a typed list in the parcel.
     */
    private List<DppDetail> details = null;

    private String extra = null;

    private String name = null;
    private String label = null;
    private Integer category = null;
    private String description = null;
    private String address = null;
    private String alias = null;
    /**
     * score selects the comparison rule in isEquivalentTo, so two records with different or null
     * scores are never equivalent.
     */
    private Integer score = null;
    private String detail = null;
    private String comment = null;

    private String region = null;
    private String code = null;
    private Integer rank = null;

    // mode selects which fields are serialized
    public enum Mode {

        // default until a mode is set
        NONE,

        /**
         * Its byte layout holds only title, subtitle, region, code, rank, rating and count after
         * the mode name.
         */
        REGISTRATION_POINT,

        /**
         * Its byte layout has no name, label, description, address or alias, but it does carry
         * comment, category, priority, score, extra and detail.
         */
        HISTORY;

        /**
         * Matches the exact constant name only; null, "NONE" or any other string yields NONE, so
         * an unknown tag is decoded with the default layout.
         */
        static public Mode parse(String str) {
            if ("REGISTRATION_POINT".equals(str)) {
                return REGISTRATION_POINT;
            }

            if ("HISTORY".equals(str)) {
                return HISTORY;
            }

            return NONE;
        }
    }

    /**
     * Starts as NONE; setMode normalizes the fields when the mode changes, while deserialize
     * assigns this field directly without normalizing.
     */
    private Mode mode = Mode.NONE;

    /**
     * Called from the no-arg constructor while mode is still NONE, so both nested branches run and
     * every field, including details as an empty list, gets a non-null default.
     */
    private void initDefaults() {
        latitude = 0;
        longitude = 0;
        heading = 0;
        speed = 0;
        accuracy = 0;
        altitude = 0;
        distance = 0;
        timestamp = 0;
        title = "";
        subtitle = "";
        region = "";
        code = "";
        rank = 0;
        rating = 0;
        count = 0;

        if(mode != Mode.REGISTRATION_POINT) {
            priority = 255;
            category = 0;
            score = 0;
            extra = "";
            comment = "";
            detail = "";
            details = new ArrayList<>();

            if(mode != Mode.HISTORY) {
                name = "";
                label = "";
                description = "";
                address = "";
                alias = "";
            }
        }
    }

    /**
     * Rule for score 1: category and priority must match exactly, and latitude and longitude only
     * within the coordinate tolerance; titles and comments are ignored.
     */
    private boolean isBasicEqual(DppPOIDataPointModelForVoiceInteraction m1, DppPOIDataPointModelForVoiceInteraction m2) {
        if ( ! equalIntegers(m1.getCategory(), m2.getCategory())) { return false; }
        if ( ! equalIntegers(m1.getPriority(), m2.getPriority())) { return false; }

        if ( ! nearlyEqualCoordinates(m1.getLatitude(), m2.getLatitude())) { return false; }
        if ( ! nearlyEqualCoordinates(m1.getLongitude(), m2.getLongitude())) { return false; }

        return true;
    }

    /**
     * Rule for score 2: category, priority, comment and title must all match exactly, and
     * coordinates are ignored.
     */
    private boolean isExtendedEqual(DppPOIDataPointModelForVoiceInteraction m1, DppPOIDataPointModelForVoiceInteraction m2) {
        if ( ! equalIntegers(m1.getCategory(), m2.getCategory())) { return false; }
        if ( ! equalIntegers(m1.getPriority(), m2.getPriority())) { return false; }

        if ( ! equalStrings(m1.getComment(), m2.getComment())) { return false; }

        if ( ! equalStrings(m1.getTitle(), m2.getTitle())) { return false; }

        return true;
    }

    /**
     * Rule for score 0: the score 2 rule without the title.
     */
    private boolean isCommentEqual(DppPOIDataPointModelForVoiceInteraction m1, DppPOIDataPointModelForVoiceInteraction m2) {
        if ( ! equalIntegers(m1.getCategory(), m2.getCategory())) { return false; }
        if ( ! equalIntegers(m1.getPriority(), m2.getPriority())) { return false; }

        if ( ! equalStrings(m1.getComment(), m2.getComment())) { return false; }

        return true;
    }

    /**
     * Rule for score 3: only the titles are compared.
     */
    private boolean isTitleEqual(DppPOIDataPointModelForVoiceInteraction m1, DppPOIDataPointModelForVoiceInteraction m2) {
        if ( ! equalStrings(m1.getTitle(), m2.getTitle())) { return false; }

        return true;
    }

    /**
     * Two nulls count as equal, while a null against a value does not.
     */
    private boolean equalIntegers(Integer i1, Integer i2) {
        if((i1 != null && i2 == null) || (i1 == null && i2 != null)) {
            return false;
        }

        if((i1 != null && i2 != null) && !i1.equals(i2)) {
            return false;
        }

        return true;
    }

    // coordinates are compared within a tolerance of one unit after scaling
    private boolean nearlyEqualCoordinates(Integer i1, Integer i2) {
        if((i1 != null && i2 == null) || (i1 == null && i2 != null)) {
            return false;
        }

        // Each value is multiplied by 60*60*8/1000000 = 0.0288 and the products may differ by at
        // most 1, so raw values up to 34 apart match: 0 against 34 gives 0.979 and matches, while
        // 0 against 35 gives 1.008 and does not.
        if((i1 != null && i2 != null) && !(i1/(double)1000000*60*60*8 + 1 >= i2/(double)1000000*60*60*8 && i2/(double)1000000*60*60*8 >= i1/(double)1000000*60*60*8 -1)) {
            return false;
        }

        return true;
    }

    /**
     * Uses the same null rule as equalIntegers: two nulls are equal.
     */
    private boolean equalStrings(String s1, String s2) {
        if((s1 != null && s2 == null) || (s1 == null && s2 != null)) {
            return false;
        }

        if((s1 != null && s2 != null) && !s1.equals(s2)) {
            return false;
        }

        return true;
    }

    private Integer nullToZero(Integer i) {
        return (i == null) ? 0 : i;
    }

    private String nullToEmpty(String s) {
        return (s == null) ? "" : s;
    }

    private Integer intOrZero(Integer intValue) {
        return (intValue != null) ? intValue : 0;
    }

    /**
     * A null value is written as 0.
     */
    private boolean writeNullableInt(ByteArrayOutputStream baos, Integer ni) {
        return writeIntOrDefault(baos, ni, 0);
    }

    /**
     * ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each value takes one byte and
     * reads back as 0 to 255; for example, 300 reads back as 44. The return value tells whether a
     * real value, rather than the default, was written.
     */
    private boolean writeIntOrDefault(ByteArrayOutputStream baos, Integer ni, int defaultValue) {
        if (ni != null) {
            baos.write(ni);
            return true;
        }

        // null is written as the default value
        baos.write(defaultValue);
        return false;
    }

    /**
     * Writes UTF-8 bytes through ByteIo.writeStringBytes and writes null as the empty string, so
     * null and "" produce the same bytes and cannot be told apart after a round trip. An
     * IOException is printed, not rethrown, and the return value only reports whether s was
     * non-null.
     */
    private boolean writeString(ByteArrayOutputStream baos, String s) {
        if (s != null) {
            try {
                ByteIo.writeStringBytes(baos, s.getBytes("UTF-8"));
            } catch (IOException e) {
                //noinspection CallToPrintStackTrace
                e.printStackTrace();
            }

            return true;
        }

        try {
            ByteIo.writeStringBytes(baos, "".getBytes("UTF-8"));
        } catch (IOException e) {
            //noinspection CallToPrintStackTrace
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sets to null the fields each case lists as unused by the new mode, and replaces null with 0,
     * "" or 255 in the fields it keeps, leaving non-null values as they are. detail and details
     * are never touched here.
     */
    private void normalizeForMode(Mode newMode) {
        switch (newMode) {
            case REGISTRATION_POINT:
                priority = null;
                name = null;
                label = null;
                category = null;
                description = null;
                address = null;
                alias = null;
                score = null;
                extra = null;
                comment = null;

                latitude = nullToZero(latitude);
                longitude = nullToZero(longitude);
                heading = nullToZero(heading);
                speed = nullToZero(speed);
                accuracy = nullToZero(accuracy);
                altitude = nullToZero(altitude);
                distance = nullToZero(distance);
                timestamp = nullToZero(timestamp);
                title = nullToEmpty(title);
                subtitle = nullToEmpty(subtitle);
                region = nullToEmpty(region);
                code = nullToEmpty(code);
                rating = nullToZero(rating);
                count = nullToZero(count);
                rank = nullToZero(rank);
                // Returning here skips the shared tail below, which would otherwise turn the
                // just-nulled score, extra and comment back into 0 and "".
                return;

            case HISTORY:
                name = null;
                label = null;
                description = null;
                address = null;
                alias = null;

                latitude = nullToZero(latitude);
                longitude = nullToZero(longitude);
                heading = nullToZero(heading);
                speed = nullToZero(speed);
                accuracy = nullToZero(accuracy);
                altitude = nullToZero(altitude);
                distance = nullToZero(distance);
                timestamp = nullToZero(timestamp);
                // A null priority becomes 255, matching initDefaults and the default that
                // serialize writes.
                priority = null != priority ? priority : 255;
                category = nullToZero(category);
                title = nullToEmpty(title);
                subtitle = nullToEmpty(subtitle);
                region = nullToEmpty(region);
                code = nullToEmpty(code);
                break;

            default:
                latitude = nullToZero(latitude);
                longitude = nullToZero(longitude);
                heading = nullToZero(heading);
                speed = nullToZero(speed);
                accuracy = nullToZero(accuracy);
                altitude = nullToZero(altitude);
                distance = nullToZero(distance);
                timestamp = nullToZero(timestamp);
                priority = null != priority ? priority : 255;
                name = nullToEmpty(name);
                label = nullToEmpty(label);
                category = nullToZero(category);
                description = nullToEmpty(description);
                address = nullToEmpty(address);
                title = nullToEmpty(title);
                subtitle = nullToEmpty(subtitle);
                region = nullToEmpty(region);
                code = nullToEmpty(code);
                alias = nullToEmpty(alias);
                break;
        }

        // Only the HISTORY and default cases reach this point.
        rating = nullToZero(rating);
        count = nullToZero(count);
        rank = nullToZero(rank);
        score = nullToZero(score);

        extra = nullToEmpty(extra);
        comment = nullToEmpty(comment);
    }

    /*
        Getter section
     */

    public Integer getLatitude() {
        return latitude;
    }

    public Integer getLongitude() {
        return longitude;
    }

    public Integer getHeading() {
        return heading;
    }

    public Integer getSpeed() {
        return speed;
    }

    public Integer getAccuracy() {
        return accuracy;
    }

    public Integer getAltitude() {
        return altitude;
    }

    public Integer getDistance() {
        return distance;
    }

    public Integer getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Integer getRating() {
        return rating;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public Integer getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getAlias() {
        return alias;
    }

    public String getRegion() {
        return region;
    }

    public String getCode() {
        return code;
    }

    public Integer getRank() {
        return rank;
    }

    public Integer getScore() {
        return score;
    }

    public String getDetail() {
        return detail;
    }

    public String getComment() {
        return comment;
    }

    public String getExtra() {
        return extra;
    }

     /*
        setter section
     */

    public void setLatitude(Integer latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Integer longitude) {
        this.longitude = longitude;
    }

    public void setHeading(Integer heading) {
        this.heading = heading;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public void setAccuracy(Integer accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(Integer altitude) {
        this.altitude = altitude;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setDetails(List<DppDetail> otherDetails) {
        details = otherDetails;
    }

    public List<DppDetail> getDetails() {
        return details;
    }

    /**
     * Normalizes only when the mode actually changes, so setting the current mode again leaves any
     * null fields as they are.
     */
    public void setMode(Mode newMode) {
        if (newMode != mode) {
            normalizeForMode(newMode);
        }
        mode = newMode;
    }

    /**
     * Returns false when either score is null or the scores differ; otherwise the shared score
     * picks one of the rule helpers above, and any score outside 0 to 3 counts as equivalent. For
     * example, two score-1 records at latitudes 0 and 30 with equal category, priority and
     * longitude are equivalent whatever their titles. A null other throws NullPointerException.
     */
    public boolean isEquivalentTo(DppPOIDataPointModelForVoiceInteraction other) {

        Integer score1 = getScore();
        Integer score2 = other.getScore();

        if(score1 == null || score2 == null){
            return false;
        }

        if (!score1.equals(score2)) {
            return false;
        }

        switch(score1) {
            case 3:
                return isTitleEqual(this, other);
            case 2:
                return isExtendedEqual(this, other);
            case 1:
                return isBasicEqual(this, other);
            case 0:
                return isCommentEqual(this, other);
            default:
                return true;
        }
    }

    /**
     * Builds the blob that writeToParcel embeds. The stream has no field tags, so the order of
     * writes in each case must match the reads in the same case of deserialize exactly.
     */
    public byte[] serialize() {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Common section

        writeString(baos, mode.toString());

        // The mode name written just before this switch is what deserialize parses to pick the
        // matching case.
        switch (mode) {

            case REGISTRATION_POINT:
                writeString(baos, title);
                writeString(baos, subtitle);
                writeString(baos, region);
                writeString(baos, code);
                writeNullableInt(baos, rank);
                writeNullableInt(baos, rating);
                writeNullableInt(baos, count);
                break;

            case HISTORY:
                writeString(baos, comment);
                writeNullableInt(baos, category);
                // A null priority is written as 255.
                writeIntOrDefault(baos, priority, 255);

                writeString(baos, title);
                writeString(baos, subtitle);
                writeString(baos, region);
                writeString(baos, code);

                writeNullableInt(baos, rank);
                writeString(baos, extra);
                writeNullableInt(baos, rating);
                writeNullableInt(baos, count);
                writeNullableInt(baos, score);
                writeString(baos, detail);
                break;

            default:
                // a null priority is written as 255
                writeIntOrDefault(baos, priority, 255);

                writeString(baos, name);
                writeString(baos, label);
                writeNullableInt(baos, category);
                writeString(baos, description);
                writeString(baos, address);

                writeString(baos, title);
                writeString(baos, subtitle);
                writeString(baos, region);
                writeString(baos, code);
                writeString(baos, alias);

                writeNullableInt(baos, rating);
                writeNullableInt(baos, count);
                writeNullableInt(baos, rank);
                writeNullableInt(baos, score);
                writeString(baos, detail);
                writeString(baos, comment);
                writeString(baos, extra);
                break;
        }

        return baos.toByteArray();
    }

    /**
     * Reads the mode name first and then the fields of that mode's layout; fields outside the
     * layout keep whatever they held. Each integer comes back as a single byte, 0 to 255, or as -1
     * from in.read() once the stream is used up. On IOException it returns false, and the fields
     * read so far, including mode, stay overwritten.
     */
    public boolean deserialize(byte[] buf) {
        InputStream in = new ByteArrayInputStream(buf);

        try {

            // Common section

            mode = Mode.parse(ByteIo.readString(in));

            // mode was assigned directly, so normalizeForMode does not run and fields the new mode
            // uses may still be null.
            switch (mode) {
                case REGISTRATION_POINT:
                    title = ByteIo.readString(in);
                    subtitle = ByteIo.readString(in);
                    region = ByteIo.readString(in);
                    code = ByteIo.readString(in);
                    rank = in.read();
                    rating = in.read();
                    count = in.read();
                    break;

                case HISTORY:
                    comment = ByteIo.readString(in);

                    category = in.read();
                    priority = in.read();

                    title = ByteIo.readString(in);
                    subtitle = ByteIo.readString(in);
                    region = ByteIo.readString(in);
                    code = ByteIo.readString(in);

                    rank = in.read();
                    extra = ByteIo.readString(in);

                    rating = in.read();
                    count = in.read();

                    score = in.read();
                    detail = ByteIo.readString(in);
                    break;

                // NONE and any unrecognized mode name both use this layout.
                default:
                    priority = in.read();

                    name = ByteIo.readString(in);
                    label = ByteIo.readString(in);
                    category = in.read();
                    description = ByteIo.readString(in);
                    address = ByteIo.readString(in);

                    title = ByteIo.readString(in);
                    subtitle = ByteIo.readString(in);
                    region = ByteIo.readString(in);
                    code = ByteIo.readString(in);
                    alias = ByteIo.readString(in);

                    rating = in.read();
                    count = in.read();
                    rank = in.read();
                    score = in.read();
                    detail = ByteIo.readString(in);
                    comment = ByteIo.readString(in);
                    extra = ByteIo.readString(in);
                    break;
            }
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies every data field by reference but not mode, so the target keeps its own mode, and
     * both records end up sharing the same details list.
     */
    public void copyFrom(DppPOIDataPointModelForVoiceInteraction other) {
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.heading = other.heading;
        this.speed = other.speed;
        this.accuracy = other.accuracy;
        this.altitude = other.altitude;
        this.distance = other.distance;
        this.timestamp = other.timestamp;
        this.title = other.title;
        this.subtitle = other.subtitle;
        this.rating = other.rating;
        this.count = other.count;
        this.priority = other.priority;
        this.name = other.name;
        this.label = other.label;
        this.category = other.category;
        this.description = other.description;
        this.address = other.address;
        this.alias = other.alias;
        this.code = other.code;
        this.rank = other.rank;
        this.score = other.score;
        this.extra = other.extra;
        this.comment = other.comment;
        this.detail = other.detail;
        this.details = other.details;
        this.region = other.region;
    }

    /**
     * Fills every field with its NONE-mode default.
     */
    public DppPOIDataPointModelForVoiceInteraction() {
        super();
        initDefaults();
    }

    /**
     * Does not call initDefaults, so fields outside the decoded mode's layout stay null.
     */
    public DppPOIDataPointModelForVoiceInteraction(Parcel in) {
        super();
        readFromParcel(in);
    }

    /**
     * The read order mirrors writeToParcel: blob length, blob, the eight position ints, then
     * details. Changing only one side misaligns everything read after that point.
     */
    public void readFromParcel(Parcel in) {
        byte[] buf = new byte[in.readInt()];
        in.readByteArray(buf);
        deserialize(buf);

        // The position ints always come back non-null; a null on the sending side arrives as 0.
        latitude = in.readInt();
        longitude = in.readInt();
        heading = in.readInt();
        speed = in.readInt();
        accuracy = in.readInt();
        altitude = in.readInt();
        distance = in.readInt();
        timestamp = in.readInt();
        details = in.createTypedArrayList(DppDetail.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The length goes first so that the reader can allocate an array of the right size before
        // readByteArray.
        byte[] buf = serialize();
        out.writeInt(buf.length);
        out.writeByteArray(buf);

        out.writeInt(intOrZero(latitude));
        out.writeInt(intOrZero(longitude));
        out.writeInt(intOrZero(heading));
        out.writeInt(intOrZero(speed));
        out.writeInt(intOrZero(accuracy));
        out.writeInt(intOrZero(altitude));
        out.writeInt(intOrZero(distance));
        out.writeInt(intOrZero(timestamp));

        out.writeTypedList(details);
    }

    /**
     * Lets Android rebuild records from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<DppPOIDataPointModelForVoiceInteraction> CREATOR = new Parcelable.Creator<DppPOIDataPointModelForVoiceInteraction>() {
        @Override
        public DppPOIDataPointModelForVoiceInteraction createFromParcel(Parcel in) {
            return new DppPOIDataPointModelForVoiceInteraction(in);
        }

        @Override
        public DppPOIDataPointModelForVoiceInteraction[] newArray(int size) {
            return new DppPOIDataPointModelForVoiceInteraction[size];
        }
    };

    @Override
    public String toString() {
        // Lists the fields in a fixed order, leaving out mode, detail and details.
        return "(" + getLatitude() + "," + getLongitude() + "," + getHeading() + "," + getSpeed() + "," + getAccuracy() + "," + getAltitude() + "," + getDistance()  + "," + getTimestamp() + "," + getTitle() + "," + getSubtitle() + "," + getRating() + "," + getCount() + "," + getPriority() + "," + getName() + "," + getLabel() + "," + getCategory() + "," + getDescription() + "," + getAddress()  + "," + getAlias() + "," + getRegion() + "," + getCode() + "," + getRank() + "," + getScore() + "," + getExtra() + "," + getComment() + ")";
    }
}
