/*
 * Holds one static, mutable list that any code can read or extend; it starts empty, and its
 * entries are immutable records of a name, an image name and an image URL.
 */
package in.co.quasaza;

import java.util.ArrayList;
import java.util.List;

public class Travels_Category {

    public static List<Data> IMG_DESCRIPTIONS = new ArrayList<>();

    public static final class Data {

        public final String name;
        public final String imgname;
        public final String imgurl;

        public Data(String name,String imgname, String imgurl) {
            this.name = name;
            this.imgname = imgname;
            this.imgurl = imgurl;
        }
    }
}
