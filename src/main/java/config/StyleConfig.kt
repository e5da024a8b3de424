package config

/** A calendar item's style settings. */
interface StyleConfig
