package tv.athena.widget.emotion.yyemotion

/**
 * 简要描述: 表情实体类
 * <p/>
 */
class YyEmotion(var index: Int, var code: String, var desc: String)
