/*
 * A player's record for one level: the best result across attempts plus win and loss counts.
 */
package com.me.classic2;

public class LevelProgress {
    public boolean levelFinished;
    public int starNum;
    public int highscore;
    public int victories;
    public int losses;

    /**
     * Records a first attempt and counts it as either a win or a loss.
     */
    public LevelProgress(boolean levelFinished, int starNum, int score) {
        this.levelFinished = levelFinished;
        this.starNum = starNum;
        this.highscore = score;
        victories = levelFinished ? 1 : 0;
        losses = !levelFinished ? 1 : 0;
    }

    public LevelProgress() {
        levelFinished = false;
        starNum = 0;
        highscore = 0;
        victories = 0;
        losses = 0;
    }

    /**
     * Merges another attempt. Finishing stays true once reached, stars and highscore keep their
     * maximum, and one win or one loss is added; three stored stars followed by an update with one
     * star stay at three.
     */
    public void update(boolean levelFinished, int starNum, int score) {
        this.levelFinished |= levelFinished;
        this.starNum = Math.max(this.starNum, starNum);
        this.highscore = Math.max(this.highscore, score);

        if (levelFinished) {
            victories++;
        }
        else {
            losses++;
        }
    }
    
}
