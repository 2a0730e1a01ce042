package com.galrerix.uvgo.SoundLists;

/**
 * One search-history row: the text that was searched.
 */
public class Item {

    private String name;

    public Item(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
