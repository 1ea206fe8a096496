-- Fixture of the HTTP stand-in (standin.server.StandInServer): the page script of the Tools plugin
-- that the backend stand-in lists, packed as tools.zip (tools/yoga_lua/PluginEntryYoga.lua). An
-- empty page: no Lua runs here (the luakit stand-in).
return {}
