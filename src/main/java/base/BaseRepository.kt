package base

/** Common base of the app's repositories. */
abstract class BaseRepository
