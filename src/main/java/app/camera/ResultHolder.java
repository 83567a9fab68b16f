package app.camera;

import app.ratings.RatingEntry;

// Container for a rating result
public final class ResultHolder {
    /**
     * Set once at construction, and a null entry is stored as is.
     */
    public final RatingEntry result;
    public ResultHolder(RatingEntry result) { this.result = result; }
}
