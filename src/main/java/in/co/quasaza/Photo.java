/*
 * Parse object stored under the class name "Photo", holding one post's owner, files, text,
 * category, type and counters. Each accessor reads or writes one named key, and changes stay on
 * this local object until it is saved through Parse.
 */
package in.co.quasaza;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

@ParseClassName("Photo")
public class Photo extends ParseObject {

    public void setUserObjectId(String userObjectId) {
        put("userObjectId", userObjectId);
    }

    public String getUserObjectId() {
        return (String) get("userObjectId");
    }

    /**
     * Stores a pointer to the user under "user", separately from the plain id string kept under
     * "userObjectId".
     */
    public void setUser(ParseUser user) {
        put("user", user);
    }

    public ParseUser getUser() {
        return getParseUser("user");
    }

    /**
     * The preview and the main file are stored under separate keys, "preview" and "file".
     */
    public void setFilePreview(ParseFile file) { put("preview", file);}

    public ParseFile getFilePreview() {
        return getParseFile("preview");
    }

    public void setFile(ParseFile file) {
        put("file", file);
    }

    public ParseFile getFile() {
        return getParseFile("file");
    }

    public void setCaption(String caption) {
        put("caption", caption);
    }

    public String getCaption() {
        return (String) get("caption");
    }

    public void setContent(String content) {
        put("content", content);
    }

    public String getContent() {
        return (String) get("content");
    }

    public void setContentBgColor(String contentBgColor) {
        put("contentBgColor", contentBgColor);
    }

    public String getContentBgColor() {
        return (String) get("contentBgColor");
    }

    public void setCategory(String category) {
        put("category", category);
    }

    public String getCategory() {
        return (String) get("category");
    }

    public void setLanguage(String lang) {
        put("lang", lang);
    }

    public String getLanguage() {
        return (String) get("lang");
    }

    public void setSubCategory(String subCategory) {
        put("subCategory", subCategory);
    }

    public String getSubCategory() {
        return (String) get("subCategory");
    }

    public void setPostType(String postType) {
        put("postType", postType);
    }

    public String getPostType() {
        return (String) get("postType");
    }

    /**
     * Always writes the string "no" under "approve"; this class has no way to set any other value.
     */
    public void setApproval() {
        put("approve", "no");
    }

	public void setLike(int like) {
        put("like", like);
    }

    /**
     * The value is cast to Integer and unboxed, so this throws NullPointerException when "like"
     * has never been set.
     */
    public int getLike() {
        return (Integer) get("like");
    }

    public void setWhatApp(int whatsapp) {
        put("whatsapp", whatsapp);
    }

    /**
     * The same unboxing rule applies here and in getShare: each of these keys must hold a value
     * before it is read.
     */
    public int getWhatApp() {
        return (Integer) get("whatsapp");
    }

    public void setShare(int share) {
        put("share", share);
    }

    public int getShare() {
        return (Integer) get("share");
    }

}
