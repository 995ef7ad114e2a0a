package uk.fenverel.arl;

public final class AppModule {
  // Koin module holding the app's dependency definitions
  private static final b.f.a.b_2<org.koin.a.b_2, org.koin.b.a.a_2> module =
      org.koin.b.c.a_2.a(null, false, false, ModuleDefinition.INSTANCE, 7, null);

  /**
   * Always returns the one instance built when this class loads.
   */
  public static final b.f.a.b_2<org.koin.a.b_2, org.koin.b.a.a_2> getModule() {
    return module;
  }
}
