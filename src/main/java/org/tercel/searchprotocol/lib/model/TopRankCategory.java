package org.tercel.searchprotocol.lib.model;

import java.util.List;

/**
 * A category of ranked hot words, as the search server sends it.
 */
public class TopRankCategory {
    private final String id;
    private final String name;
    private final List<TopRankDetail> details;

    public TopRankCategory(String id, String name, List<TopRankDetail> details) {
        this.id = id;
        this.name = name;
        this.details = details;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TopRankDetail> getDetails() {
        return details;
    }
}
