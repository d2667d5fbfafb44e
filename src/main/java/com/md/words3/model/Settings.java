/*
 * Plain holder for the single t_settings row: the normal and over2 total scores and a first-run
 * flag, filled and saved by SettingsRepository.
 */
package com.md.words3.model;

public class Settings {
    private int score;
    private int over2Score;
    /**
     * Stored as an integer column; SettingsRepository reads only 1 as true.
     */
    private boolean firstRun;


    public Settings(int score, int over2Score, boolean firstRun) {
        this.score = score;
        this.over2Score = over2Score;
        this.firstRun = firstRun;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }


    public int getOver2Score() {
        return over2Score;
    }

    public void setOver2Score(int over2Score) {
        this.over2Score = over2Score;
    }

    public boolean isFirstRun() {
        return firstRun;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

}
