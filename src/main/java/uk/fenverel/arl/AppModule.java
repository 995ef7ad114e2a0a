package uk.fenverel.arl;

public final class AppModule {
  // Koin module holding the app's dependency definitions
  private static final org.koin.core.module.Module module =
      org.koin.dsl.ModuleKt.module(false, false, ModuleDefinition.INSTANCE);

  /**
   * Always returns the one instance built when this class loads.
   */
  public static final org.koin.core.module.Module getModule() {
    return module;
  }
}
