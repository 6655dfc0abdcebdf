/*
 * Plain holder pairing a ranking position with its point total, both set once through the
 * constructor.
 */
package br.com.qx3.sunset.model.ranking;

public class ProfileRanking {

    public int position;
    public long points;

    public ProfileRanking(int position, long points) {
        this.position = position;
        this.points = points;
    }

}
