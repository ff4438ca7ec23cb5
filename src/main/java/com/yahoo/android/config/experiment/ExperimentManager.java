/*
 * A singleton YConfig that builds its collaborators in the constructor and then finishes setup on
 * a background thread. That thread reads the stored experiments, loads the bundled defaults into a
 * ValueLookup and creates the ExperimentProvider and FeatureLoader. getManager blocks on initLock
 * until the thread calls notifyReady, then gives the shared lookup, loaders and fetchLock to a new
 * ConfigManager. clearCache starts a remote fetch by running a FetchTask through a state machine
 * from StartingState. The task's listener results reach registered ConfigListeners, or a one-off
 * ConfigFetchCallback, by being posted through mainHandler.
 */
package com.yahoo.android.config.experiment;

import android.content.Context;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import com.yahoo.android.config.ConfigError;
import com.yahoo.android.config.ConfigFetchCallback;
import com.yahoo.android.config.ConfigListener;
import com.yahoo.android.config.ConfigManager;
import com.yahoo.android.config.Environment2;
import com.yahoo.android.config.ResourceIds;
import com.yahoo.android.config.YConfig;
import com.yahoo.android.experiment.analytics.AnalyticsTracker;
import com.yahoo.android.experiment.analytics.SnoopyAnalyticsTracker;
import com.yahoo.android.config.data.FetcherFactory;
import com.yahoo.android.config.data.RequestParamsBuilder;
import com.yahoo.android.config.log.ExperimentFileStore;
import com.yahoo.android.config.source.MetaTagResolver;
import com.yahoo.android.config.state.StartingState;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import fsm.runtime.core.StateMachine;
import fsm.runtime.core.StateMachineBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An implementation of {@link YConfig} that is based off the experimentation platform.
 */
public class ExperimentManager extends YConfig {
	/**
	 * The variables below ({@link #context} and {@link #configSource}) are the main input for resource fetching
	 */
	private Context context;
	/**
	 * Built from sdkVersions and environment, and handed to the defaults loader, the provider and
	 * the feature loader so they all resolve meta tags the same way.
	 */
	private MetaTagResolver configSource;
	private Environment2 environment;
	private FetcherFactory fetcher;
	/**
	 * Replaced on each fetchExperiments call; it carries the request fetcher, the expired flag and
	 * the UpdateListener into the state machine.
	 */
	private FetchTask fetchTask;

	/**
	 * Tracker instance
	 */
	private static AnalyticsTracker tracker;

	/**
	 * Settings related variables
	 */
	private ConfigSettings settings;
	private String storeName;

    /**
     * Used for async loading
     */
	private final Handler mainHandler = new Handler();
	/**
	 * Guarded by its own monitor both in addListener and in each notification pass on the
	 * handler's thread, so a listener added from another thread cannot change the list
	 * mid-iteration.
	 */
	private List<ConfigListener> listeners = new ArrayList<ConfigListener>();
	/**
	 * Static, so every instance shares it; it guards ready and wakes threads waiting in
	 * getManager.
	 */
	private static final Object initLock = new Object();
    /**
     * Given to every ConfigManager; notifyFetchWaiters calls notifyAll on it when a fetch reports
     * through onFailure, waking code that waits on it.
     */
    private static final Object fetchLock = new Object();

	/**
	 * Set to true by clearCache and set back to false only in notifySetupFinished, which runs from
	 * a non-expired fetch's onFailure; until then further clearCache calls return early.
	 */
	private volatile boolean setupInProgress = false;
	/**
	 * Set once by notifyReady at the end of the init thread, and written under initLock so the
	 * wait loop in getManager sees the change.
	 */
	private volatile boolean ready = false;
    /**
     * Returned by isReady; unlike ready, it becomes true only after a non-expired fetch reaches
     * onFailure.
     */
    private volatile boolean setupFinished = false;
    private int counter = 0;

	/**
	 * Experimentation variables
	 */
	private List<ExperimentDefinition> sdkVersions;
	private ExperimentRegistry registry;
	private FeatureJsonHolder defaultsJson;

	private StateMachine experimentClient;
	private ExperimentProvider experimentsLoader;
	private FeatureLoader remoteConfig;
	private ValueLookup valueLookup;

	/**
	 * Singleton YConfig instance
	 */
	private static volatile YConfig instance;

	/**
	 * Constructor that initializes the YConfigSDK
	 * 
	 * @param context the context used to set up the SDK
	 */
	public ExperimentManager(Context context) {
        // The tracker is static, so each new instance replaces the tracker that getTracker
        // returns.
        tracker = new SnoopyAnalyticsTracker();
		initialize(context);
	}

    /**
     * Double-checked locking on YConfig.class; the volatile field makes a fully built instance
     * visible to other threads, and only the context from the first call is ever used.
     */
    public static YConfig getInstance2(Context context) {
        if (instance == null) {
            synchronized (YConfig.class) {
                if (instance == null) {
                    instance = new ExperimentManager(context);
                }
            }
        }
        return instance;
    }

	/**
	 * Gets the tracker.
	 * 
	 * @return the tracker
	 */
	public static AnalyticsTracker getTracker() {
		return tracker;
	}

	private void initialize(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Null context");
		}

		/**
		 * Initialize the main parameters.
		 */
		this.context = context.getApplicationContext();
        // The builder is created first so settings can be registered with it before the state
        // machine is built.
        StateMachineBuilder builder = StateMachineBuilder.create(this.context, false);
        ExperimentFileStore.setAppContext(this.context);
		this.storeName = this.context.getPackageName() + ".experiments";
		this.settings = new ConfigSettings(this.context);
        builder.register(settings);
        this.experimentClient = builder.build();
        this.fetcher = new FetcherFactory(this.context);
        sdkVersions = new ArrayList<ExperimentDefinition>();

        // If either resource is empty, sdkVersions stays empty until withOverride adds entries.
        final String name = context.getString(ResourceIds.StringIds.YCONFIG_SDK_NAME);
        final String version = context.getString(ResourceIds.StringIds.YCONFIG_SDK_VERSION);
        if (Util.isEmpty(name) || Util.isEmpty(version)) {
            Log.w("YCONFIG", "SDK_NAME and/or SDK_VERSION is/are missing from config.xml.");
        } else {
            sdkVersions.add(new ExperimentDefinition(name, version));
        }

        // Must run before MetaTagResolver is created and before any fetch, since both read
        // environment.
        readEnvironment();

		this.configSource = new MetaTagResolver(this.context,
                sdkVersions, environment);
        builder.register(configSource);

        this.registry = new ExperimentRegistry();
        builder.register(registry);

        this.defaultsJson = new FeatureJsonHolder();
        builder.register(defaultsJson);

		/*
		 * We need to make sure that the SDK is initialized before any calls to
		 * the sdk can be made. This kicks off initialization. Other threads who
		 * synchronize on initLock will be blocked until initialization has
		 * finished ("ready" is false until then).
		 */
        Runnable initTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // Background priority keeps the init work from competing with the UI thread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Exception e) {
                    Log.e("YCONFIG", "Exception!", e);
                }

                // Each step has its own try so a failure in one does not skip the next; jsonString
                // stays null if reading the store fails, and null is what gets passed on.
                String jsonString = null;
                try {
                    // The lookup starts with a variant named "default"; DefaultConfigLoader may
                    // replace that source with one parsed from the bundled file.
                    valueLookup = new ValueLookup();
                    valueLookup.setVariantSource(new ExperimentVariant("default"));
                    jsonString = ExperimentFileStore.readExperiments();
                } catch (Exception e) {
                    Log.e("YCONFIG", "Exception!", e);
                }

                // Stays null if the loader's constructor throws.
                DefaultConfigLoader loader = null;
                try {
                    loader = new DefaultConfigLoader(ExperimentManager.this.context, configSource, valueLookup);
                } catch (Exception e) {
                    Log.e("YCONFIG", "Exception!", e);
                }

                // The provider shares settings, registry and configSource with the fetch path.
                experimentsLoader = new ExperimentProvider(ExperimentManager.this.context, settings, environment,
                        sdkVersions, jsonString, registry, configSource);

                try {
                    remoteConfig = new FeatureLoader(configSource, jsonString, defaultsJson);
                    // The loader returns the lookup it was given, so this keeps the same object,
                    // now with defaults applied.
                    valueLookup = loader.getValueLookup();
                } catch (Exception e) {
                    Log.e("YCONFIG", "Exception!", e);
                } finally {
                    // Runs in finally so getManager callers are released even when the feature
                    // loader or the lookup step throws.
                    notifyReady();
                }
            }
        };
		// The constructor returns before setup completes; callers that need the loaded state go
		// through getManager, which waits for it.
		new Thread(initTask, "YInitYConfigSDK").start();
		// Records the init time in milliseconds as a global tracker parameter.
		tracker.setGlobalParameter("_ycinit", String.valueOf(System.currentTimeMillis()));
	}

	private void notifyReady() {
        synchronized (initLock) {
            ready = true;
            initLock.notifyAll();
        }
    }

    private void notifyFetchWaiters() {
        synchronized (fetchLock) {
            fetchLock.notifyAll();
        }
    }

	@Override
	public void clearCache() {
		// When experimentation is disabled, no fetch starts and setupInProgress stays unchanged.
		if (!settings.isEnabled()) {
			if (settings.isDebugEnabled()) {
				Log.d("YCONFIG", "Experimentation is disabled. Does not to fetch.");
			}
			return;
		}

		if (setupInProgress) {
			if (settings.isDebugEnabled()) {
				Log.d("YCONFIG", "Preventing re-entry...");
			}
			return;
		}

        setupInProgress = true;
        if (settings.isDebugEnabled()) {
            Log.d("YCONFIG", "Setup started");
        }
        fetchExperiments(false, null);
	}

    /**
     * With expired false, results go to the registered listeners; with expired true, they are
     * posted to the callback, and a null callback gets nothing. Within this class only clearCache
     * calls it, with false.
     */
    private void fetchExperiments(final boolean expired, final ConfigFetchCallback callback) {
        fetchTask = new FetchTask();
        // The URL depends on the debug flag and the environment chosen in readEnvironment.
        String pathUrl = environment.buildUrl(settings.isDebugEnabled(), context);

        // Request parameters include sdkVersions, the tracker's device id and the registry
        // version, which is "0" until the registry is given another value.
        fetchTask.experiment = fetcher.create(pathUrl,
                new RequestParamsBuilder(context, sdkVersions, tracker.getDeviceId(),
                        this.getRegistryVersion()));

        fetchTask.expired = expired;
        fetchTask.listener = new UpdateListener() {
            @Override
            public void onStart() {
                if (settings.isDebugEnabled()) {
                    Log.d("YCONFIG", "Fetch succeeded");
                }
                if (!expired) {
                    notifyExperimentsLoaded();
                } else {
                    postSuccess(callback);
                }
            }

            @Override
            public void onFailure() {
                if (settings.isDebugEnabled()) {
                    Log.d("YCONFIG", "Fetch finished");
                }
                if (!expired) {
                    notifySetupFinished();
                } else {
                    postFinished(callback);
                }
                // Fetch waiters are woken only on this path, whether or not the fetch was expired.
                notifyFetchWaiters();
            }

            @Override
            public void onError(ConfigError error) {
                if (settings.isDebugEnabled()) {
                    Log.d("YCONFIG", "Error occured while fetching:" + error);
                }
                if (!expired) {
                    notifyError(error);
                } else {
                    postFailure(callback, error);
                }
            }
        };
        experimentClient.start(StartingState.class, fetchTask, null);
    }

    private void notifyExperimentsLoaded() {
        // The fetch time is stored before posting, so it is already saved when the listeners run.
        settings.setLastFetch(System.currentTimeMillis());

        // mainHandler was created on the looper of the thread that constructed this object, so the
        // listeners run on that thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (ConfigListener listener : listeners) {
                        listener.onLoadExperiments();
                    }
                }
            }
        });
    }

	private void notifySetupFinished() {
        // Both flags change before the post, so a clearCache call made from a listener can start a
        // new fetch.
        setupFinished = true;
        setupInProgress = false;

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (listeners) {
					for (ConfigListener listener : listeners) {
						listener.onSetupFinished();
					}
				}
			}
		});
	}

    private void notifyError(final ConfigError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (ConfigListener listener : listeners) {
                        listener.onError(error);
                    }
                }
            }
        });
    }

    /**
     * A null callback makes this a no-op; the same holds for postFinished and postFailure.
     */
    private void postSuccess(final ConfigFetchCallback callback) {
        if (null != callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }
    }

    private void postFinished(final ConfigFetchCallback callback) {
        if (null != callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    private void postFailure(final ConfigFetchCallback callback, final ConfigError error) {
        if (null != callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }
    }

    @Override
	public ConfigManager getDefaultManager() {
		// The default manager is named after the app's package.
		return getManager(context.getPackageName());
	}

	@Override
	public ConfigManager getManager(String name) {
		return getManager(name, null);
	}

	@Override
	public ConfigManager getManager(String name, ConfigManager.LocalCachePolicy policy) {
		// Block until we're ready. If ready is already true at entry time this
		// is a no-op.
		synchronized (initLock) {
			// The loop guards against spurious wakeups; an interrupt is logged and the wait
			// resumes.
			while (ready == false) {
				try {
					initLock.wait();
				} catch (InterruptedException e) {
					Log.e("YCONFIG", "Interrupted Exception!", e);
				}
			}
		}
        // Each call returns a new ConfigManager over the shared lookup, loaders and fetchLock.
        return new ConfigManager(context, name, valueLookup, experimentsLoader, remoteConfig, policy, fetchLock);
	}

	@Override
	public void addListener(ConfigListener listener) {
		if (listener != null) {
			synchronized (listeners) {
                int size = listeners.size();
				// Compares by identity, not equals; a repeat registration is logged and ignored.
				for (int i = 0; i < size; i++) {
					if (listeners.get(i) == listener) {
						Log.w("YCONFIG", "The listener is already registered");
						return;
					}
				}
				listeners.add(listener);
			}
		}
	}

	@Override
	public YConfig withOverride(String name, String version) {
		// Appends to the same list object that was passed to MetaTagResolver and is passed to each
		// new RequestParamsBuilder; it returns this so calls can be chained.
		if (Util.isEmpty(name) || Util.isEmpty(version)) {
            Log.w("YCONFIG", "SDK_NAME and/or SDK_VERSION is/are missing from config.xml.");
        } else {
            sdkVersions.add(new ExperimentDefinition(name, version));
        }
		return this;
	}

	@Override
	public void setEnabled(boolean enabled) {
		settings.setEnabled(enabled);
	}

	/**
	 * Gets the experiments applied.
	 * 
	 * @return the experiments applied
	 */
	public Map<String, Experiment> getVariants() {
		// Returns null until the init thread has created experimentsLoader.
		return experimentsLoader != null ? experimentsLoader.getExperiments() : null;
	}

    private void readEnvironment() {
        // Matching ignores case: "staging" selects STAGING, while a null or unrecognised value
        // such as "qa" keeps PRODUCTION.
        final String environmentValue = context.getString(ResourceIds.StringIds.TRAFFIC_SPLITTER_ENV);

        environment = Environment2.PRODUCTION;

        if (environmentValue == null) {
            environment = Environment2.PRODUCTION;
        } else if (environmentValue.equalsIgnoreCase("PRODUCTION")) {
            environment = Environment2.PRODUCTION;
        } else if (environmentValue.equalsIgnoreCase("STAGING")) {
            environment = Environment2.STAGING;
        } else if (environmentValue.equalsIgnoreCase("DEV")) {
            environment = Environment2.DEV;
        }
    }

    private String getRegistryVersion() {
        // Falls back to "0" when there is no registry.
        return (registry == null) ? "0" : registry.getVersion();
    }

    @Override
    public String toString() {
        List<String> out = new ArrayList<String>();
        final Map<String, Experiment> variants = getVariants();
        if (variants != null) {
            for (final Experiment experiment : variants.values()) {
                // Only disqualified experiments are skipped; INACTIVE and FROZEN ones are listed,
                // and an experiment with no selected variant adds a null entry.
                if (experiment.getState() != Experiment.ExperimentState.DISQUALIFIED) {
                    out.add(experiment.getVariantValue());
                }
            }

            return TextUtils.join(",", out);
        } else {
            return "No variants were found!";
        }
    }

	/**
	 * Sets the timeout ms.
	 *
	 * @param timeoutMs
	 *            timeoutMs timeout since last check (msec)
	 */
	@Override
	public void setTimeoutMs(long timeoutMs) {
		// ConfigSettings clamps the value to between 5 minutes and 1 hour, so 60000 is stored as
		// 300000 and 7200000 as 3600000.
		settings.setFetchInterval(timeoutMs);
	}

    @Override
    public boolean isReady() {
        // Reports setupFinished, not ready, so it stays false after init completes until a fetch
        // has finished.
        return setupFinished;
    }
}
