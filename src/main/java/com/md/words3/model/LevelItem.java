/*
 * Holds one level's progress and word lists: totals, found counts and score for the normal mode
 * and for the over-2 mode, plus a display percent and completion flag. Anagrams are added through
 * addAnagram or addAnagrams, which fill anagrams and leftAnagrams together. addOpenAnagram then
 * records a found word and removes it from leftAnagrams, so leftAnagrams shrinks while anagrams
 * keeps its order for index lookups. Every list stays null until its first add, so the getters can
 * return null.
 */
package com.md.words3.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LevelItem {
    private int num;
    private String word;
    /**
     * percent is not derived here; LevelRepository computes it from countOpenWords over
     * countAllWords (or the over2 pair) and stores it with setPercent.
     */
    private int countAllWords, countOpenWords, score, percent;
    private int over2CountAllWords, over2CountOpenWords, over2Score;
    /**
     * Set to true by LevelRepository when percent reaches 70; it stays false otherwise.
     */
    private boolean isCompleted;
    private List<String> anagrams; //Фиксированные, не удаляются. Отсекаются слова до 3 букв для over2.
    private List<String> leftAnagrams; //Оставшиеся, удаляются при открытии слова.
    private List<String> openAnagrams;
    private List<String> descriptions;


    /**
     * Leaves word null and all counters at zero; LevelRepository.getLevel starts from this and
     * fills fields from the database row or the level file.
     */
    public LevelItem(int num) {
        this.num = num;
    }

    /**
     * Mirrors the t_levels columns; percent and isCompleted keep their defaults until the caller
     * sets them.
     */
    public LevelItem(int num, String word, int countAllWords, int countOpenWords, int score,
                     int over2CountAllWords, int over2CountOpenWords, int over2Score) {
        this.num = num;
        this.word = word;
        this.countAllWords = countAllWords;
        this.countOpenWords = countOpenWords;
        this.score = score;
        this.over2CountAllWords = over2CountAllWords;
        this.over2CountOpenWords = over2CountOpenWords;
        this.over2Score = over2Score;
    }


    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getCountAllWords() {
        return countAllWords;
    }

    public void setCountAllWords(int countAllWords) {
        this.countAllWords = countAllWords;
    }

    public int getCountOpenWords() {
        return countOpenWords;
    }

    public void setCountOpenWords(int countOpenWords) {
        this.countOpenWords = countOpenWords;
    }

    public boolean getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getOver2CountAllWords() {
        return over2CountAllWords;
    }

    public void setOver2CountAllWords(int over2CountAllWords) {
        this.over2CountAllWords = over2CountAllWords;
    }

    public int getOver2CountOpenWords() {
        return over2CountOpenWords;
    }

    public void setOver2CountOpenWords(int over2CountOpenWords) {
        this.over2CountOpenWords = over2CountOpenWords;
    }

    public int getOver2Score() {
        return over2Score;
    }

    public void setOver2Score(int over2Score) {
        this.over2Score = over2Score;
    }


    // Anagrams
    public List<String> getAnagrams() {
        return anagrams;
    }

    /**
     * The first call creates both lists together, so leftAnagrams is non-null whenever anagrams
     * is, which the leftAnagrams helpers rely on.
     */
    public void addAnagram(String anagram) {
        if(anagrams == null){
            anagrams = new ArrayList<>();
            leftAnagrams = new ArrayList<>();
        }
        anagrams.add(anagram);
        leftAnagrams.add(anagram);
    }

    /**
     * Appends in array order to both lists; duplicates are kept, and an empty array still creates
     * the lists.
     */
    public void addAnagrams(String[] anagrams){
        if(this.anagrams == null){
            this.anagrams = new ArrayList<>();
            leftAnagrams = new ArrayList<>();
        }
        Collections.addAll(this.anagrams, anagrams);
        Collections.addAll(leftAnagrams, anagrams);
    }

    /**
     * Returns -1 when the word is absent; opening words does not shift this index, since anagrams
     * is never trimmed.
     */
    public int getAnagramIndexOf(String anagram){
        return anagrams.indexOf(anagram);
    }


    // OpenAnagrams
    public List<String> getOpenAnagrams() {
        return openAnagrams;
    }

    /**
     * Needs anagrams added first, because leftAnagramsRemove dereferences leftAnagrams.
     * Already-open duplicates are not checked, so adding a word twice lists it twice.
     */
    public void addOpenAnagram(String anagram) {
        if (openAnagrams == null) {
            openAnagrams = new ArrayList<>();
        }
        openAnagrams.add(anagram);
        leftAnagramsRemove(anagram);
    }


    // Descriptions
    public List<String> getDescriptions() {
        return descriptions;
    }

    /**
     * Kept in insertion order; readRawTextFile adds one per description block in file order.
     */
    public void addDescription(String description) {
        if (descriptions == null) {
            descriptions = new ArrayList<>();
        }
        descriptions.add(description);
    }


    // LeftAnagrams works
    public boolean leftAnagramsContains(String anagram){
        return leftAnagrams.contains(anagram);
    }

    /**
     * List.remove(Object) drops only the first equal entry and returns false when the word is not
     * left.
     */
    public boolean leftAnagramsRemove(String anagram){
        return leftAnagrams.remove(anagram);
    }

}
