// Stand-in for net.gotev.speech (Android Speech library), not the real library: only the members Lingo uses.
package net.gotev.speech;

public interface TextToSpeechCallback {
    void onStart();

    void onCompleted();

    void onError();
}
