/*
 * Wraps a single GIF image string in a mutable bean; the no-argument constructor leaves it null
 * until the setter runs.
 */
package model;

public class Gifs {

    private String gifimage;

    public Gifs() {
    }

    public Gifs(String gifimage) {
        this.gifimage = gifimage;
    }

    public String getGifimage() {
        return gifimage;
    }

    public void setGifimage(String gifimage) {
        this.gifimage = gifimage;
    }

}
