/*
 * Holds configuration values: version strings, an update time, a list of string pairs and parallel
 * key and value arrays. The array setters and getters copy element by element, so callers neither
 * share the stored array nor receive it. A stored null is kept as null but read back as an empty
 * array. The pair list has no such protection: getPairList returns the live list.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class GlobalConfig {

    public String version;

    public String versionCode;

    public String updateTime;

    /**
     * The initial capacity of 2 only sizes the backing array and does not limit how many pairs can
     * be added.
     */
    public List<Pair<String, String>> pairList = new ArrayList<>(2);

    public String[] keys;

    public String[] values;

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Copies the elements into a new array, so later writes to the caller's array do not reach
     * this object; null clears the field.
     */
    public void setValues(String[] values) {
        if(values != null){
            String[] copy = new String[values.length];
            int i = 0;
            while(i < values.length){
                copy[i] = values[i];
                i ++;
            }
            this.values = copy;
        }else{
            this.values = null;
        }
    }

    /**
     * Returns a fresh copy on each call, or a new empty array when values is null; writes to the
     * result never reach the field.
     */
    public String[] getValues() {
        if (values != null) {
            String[] copy = new String[values.length];
            int i = 0;
            while (i < values.length) {
                copy[i] = values[i];
                i ++;
            }
            return copy;
        } else {
            return new String[0];
        }
    }

    /**
     * Returns the stored list itself, so additions through the result change this object.
     */
    public List<Pair<String, String>> getPairList() {
        return pairList;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setKeys(String[] keys) {
        if(keys != null){
            String[] copy = new String[keys.length];
            int i = 0;
            while(i < keys.length){
                copy[i] = keys[i];
                i ++;
            }
            this.keys = copy;
        }else{
            this.keys = null;
        }
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String[] getKeys() {
        if (keys != null) {
            String[] copy = new String[keys.length];
            int i = 0;
            while (i < keys.length) {
                copy[i] = keys[i];
                i ++;
            }
            return copy;
        } else {
            return new String[0];
        }
    }

    /**
     * The output covers version, versionCode, updateTime and pairList, but not keys or values.
     */
    @Override
    public String toString() {
        return "GlobalCfgBean{" + "version='" + version + '\'' + ", versionCode='" + versionCode + '\''
            + ", updateTime='" + updateTime + '\'' + ", pairList=" + pairList + '}';
    }
}
