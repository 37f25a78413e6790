package stubserver;

/** The server stand-in's endpoints of one area (see StubServer). */
final class AppApi implements StubServer.Handler {
    @Override
    public byte[] answer(String path, String query, String body) {
        return null;
    }
}
