/*
 * Holds one static, mutable list, empty at start, of immutable entries that each carry a title, a
 * description, a pakage string and an image URL; any code may add to or read it.
 */
package in.co.quasaza;

import java.util.ArrayList;
import java.util.List;

public class Travels_MoreApp {


    public static List<Travels_MoreApp.Data> IMG_DESCRIPTIONS = new ArrayList<>();

    public static final class Data {

        public final String title;
        public final String description;
        public final String pakage;
        public final String imgurl;

        public Data(String title, String description, String pakage, String imgurl) {
            this.title = title;
            this.description = description;
            this.pakage = pakage;
            this.imgurl = imgurl;
        }
    }
}
