/*
 * Track-number output formats. Each has an id, a label returned by toString, and a pattern in
 * which $track and $totaltracks are placeholders and a parenthesised part is optional.
 */
package com.solvato.id3;

public enum TrackFormat {
    TRACKFORMAT_1OF20_OPTIONALLY(0, "1(/20)", "$track(/$totaltracks)"),
    TRACKFORMAT_1(1, "1", "$track"),
    TRACKFORMAT_1OF20(2, "1/20", "$track/$totaltracks"),
    TRACKFORMAT_CUSTOM(99, "custom", "$track(/$totaltracks)");
    
    public int id;
    public String name;
    public String pattern;
    
    private TrackFormat(int id, String name, String pattern) {
        this.id = id;
        this.name = name;
        this.pattern = pattern;
    }
    
    @Override
    public final String toString(){
        return name;
    }
    
    /**
     * Searches the constants in order; an unknown id such as 3 yields null.
     */
    public static TrackFormat fromId(final int id){
        for(final TrackFormat tf:values()){
            if(tf.id == id){
                return tf;
            }
        }
        return null;
    }
    
}
