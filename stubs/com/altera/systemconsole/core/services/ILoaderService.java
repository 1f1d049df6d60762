package com.altera.systemconsole.core.services;

/**
 * Stand-in for System Console's ILoaderService (vendor code that can't be had): only its progress
 * callback, which ELFLoader.load calls.
 */
public interface ILoaderService {

  interface ILoadProgressNotifier {

    void loadProgress(String section, int sectionLoaded, int sectionTotal, int programLoaded, int programTotal);
  }
}
