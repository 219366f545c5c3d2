package com.gallaren.model.bean;

import java.util.ArrayList;

/**
 * A group of favourites (for example a kind of music) with the choices in it.
 */
public class UserFavorite {
    String name;
    ArrayList<IdName> son;

    public String getName() {
        return name;
    }

    public ArrayList<IdName> getSon() {
        return son;
    }
}
