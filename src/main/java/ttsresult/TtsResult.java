package ttsresult;

public class TtsResult<T0, T1> {
}
