/*
 * Holds one hot word's id, rank, word, title and image links. It is immutable: every field is
 * final and set only by the constructor.
 */
package org.tercel.searchprotocol.lib.model;

/**
 * One ranked hot word of a category.
 */
public class TopRankDetail {
    private final int id;
    private final int rank;
    private final String word;
    private final String title;
    private final String imageUrl;
    private final String symbolUrl;

    /**
     * Values are stored as given, without checks, so any string field can be null.
     */
    public TopRankDetail(int id, int rank, String word, String title, String imageUrl, String symbolUrl) {
        this.id = id;
        this.rank = rank;
        this.word = word;
        this.title = title;
        this.imageUrl = imageUrl;
        this.symbolUrl = symbolUrl;
    }

    public int getId() {
        return id;
    }

    public int getRank() {
        return rank;
    }

    public String getWord() {
        return word;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSymbolUrl() {
        return symbolUrl;
    }
}
