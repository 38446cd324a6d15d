// Stand-in for the Firebase Realtime Database: it reads the tree that the stub server serves under
// /db, at the address in the system property cricket.server (http://localhost:8088 by default), or
// at the host and port given to useEmulator.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    String url = System.getProperty("cricket.server", "http://localhost:8088") + "/db";

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public void useEmulator(String host, int port) {
        url = "http://" + host + ":" + port + "/db";
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
