/*
 * Holds one received frame: its metadata and a map from archive entry names to their raw bytes.
 * isComplete checks that every slice entry named in the metadata has bytes in that map, and clone
 * makes a shallow copy that shares both.
 */
package com.valvirex.sdk.module.content;

import java.io.Serializable;
import java.util.HashMap;

public class ContentFrame implements Serializable, Cloneable{
    private FrameMetadata metadata;
    private HashMap<String, byte[]> data;
    
    public FrameMetadata getMetadata() {
        return metadata;
    }
    
    public void setMetadata(FrameMetadata metadata) {
        this.metadata = metadata;
    }
    
    public void setData(HashMap<String, byte[]> data){
        this.data = data;
    }
    
    public HashMap<String, byte[]> getData(){
        return data;
    }

    /** True when every slice named in the metadata has its data. */
    public boolean isComplete() {
        if(metadata== null || metadata.getSlices()== null)
            return false;
        // The slice map's values are entry names, matching the .jpg names parseZip stores as keys
        // of the data map.
        for(String s: metadata.getSlices().values()){
            if(data.get(s)==null)
                return false;
        }
        return true;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {

        return super.clone();
    }
    
    @Override
    public String toString() {
        return "ContentFrame [metadata=" + metadata + ", data=" + data + "]";
    }
}
