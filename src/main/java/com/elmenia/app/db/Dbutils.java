/*
 * Declares a private constructor and a static Dbutils field that getInstance returns.
 */
package com.elmenia.app.db;

public class Dbutils {

    private static Dbutils dbutils;

    private Dbutils() {

    }

    public Dbutils getInstance() {

        return dbutils;
    }
}
