/*
 * Wraps one main image string in a Serializable bean that callers can read or replace after
 * construction.
 */
package model;

import java.io.Serializable;

public class Photos implements Serializable{

    private String main_image;

    public Photos(String main_image) {
        this.main_image = main_image;
    }

    public void setMain_image(String main_image){
        this.main_image = main_image;
    }
    public String getMain_image(){
        return main_image;
    }
}
