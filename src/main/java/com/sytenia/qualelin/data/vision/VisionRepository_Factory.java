/*
 * Dagger factory for VisionRepository, which takes no dependencies, so get() simply calls the
 * no-argument constructor through newInstance.
 */
package com.sytenia.qualelin.data.vision;

import vision.VisionRepository;
import vision.VisionRepositoryFactoryHolder;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class VisionRepository_Factory implements Factory<VisionRepository> {
  @Override
  public VisionRepository get() {
    return newInstance();
  }

  public static VisionRepository_Factory create() {
    // Returns one shared factory from the holder instead of a new object, since this factory keeps
    // no state.
    return VisionRepositoryFactoryHolder.INSTANCE;
  }

  public static VisionRepository newInstance() {
    return new VisionRepository();
  }
}
