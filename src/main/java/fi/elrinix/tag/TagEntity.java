/*
 * A plain mutable holder whose public fields can be read and set directly or through the getters
 * and setters, with no checks on any value.
 */
package fi.elrinix.tag;

/**
 * One row of the TAG_ENTITY table (TagEntityDao): a statement tag, either a system tag or one the
 * customer made, told apart by tagType ("TAG_TYPE__SYSTEM" or "TAG_TYPE__CUSTOM").
 */
public class TagEntity {

    /**
     * The row key; 0 when the object comes from the no-argument constructor and setId has not been
     * called.
     */
    public long id;
    public String name;
    public String title;
    public String iconUrl;
    public String colorHex;
    public String tagType;

    /**
     * Stores the six values exactly as given; any of the strings may be null.
     */
    public TagEntity(long id, String name, String title, String iconUrl, String colorHex, String tagType) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.iconUrl = iconUrl;
        this.colorHex = colorHex;
        this.tagType = tagType;
    }

    /**
     * Leaves id at 0 and every string null, so each field must be set before the entity is used.
     */
    public TagEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getColorHex() {
        return colorHex;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }
}
