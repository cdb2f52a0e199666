/*
 * Supplies the Japanese text for the application's screens, dialogs, tooltips and messages as one
 * fixed table of string pairs, which the overriding getContents method hands to the ImpResource
 * superclass. Each row pairs a lookup key with its display text; most values are written as
 * Unicode escapes, with the readable text kept in a trailing comment. The table is built once,
 * when the class is initialised, and nothing in this class changes it afterwards. Not every value
 * is a complete label: some are pieces that callers join with file or folder names, some are HTML,
 * and two are Windows command lines.
 */
package com.melrolin.ui;

/**
 * The class name is the base name plus a language_country suffix, the pattern
 * java.util.ResourceBundle uses when it searches for a locale-specific class. The class adds no
 * instance state; its only content is the static table. Several keys carry the same text under
 * different names, for example STR_60, STR_93 and STR_97, or STR_74 and STR_94, or STR_166 and
 * SECOND. Editing the wording for one of them leaves the others as they were, so a change meant
 * for all of them has to be made on every key.
 */
public class ImpResource_ja_JP extends ImpResource {

    /**
     * The annotation makes compilation fail if the superclass stops declaring a getContents method
     * with this signature, so a renamed or re-typed parent method is caught at build time and not
     * at lookup.
     */
    @Override
    public Object[][] getContents() {
        // Returns the single static array itself rather than a copy, so every call yields the same
        // reference and sees the rows in the order written below. Each inner array has two
        // columns: index 0 is the key and index 1 is the value. The field is initialised when the
        // class is initialised, before any instance exists to call this method, so declaring it
        // after the method causes no null return.
        return resourceEntries;
    }
    /**
     * STR_212 ends with a space and STR_213 starts with one, so a file name is joined between
     * them; the CONFIRM_REM_FOLDER_*_MSG_1 and _2 pairs wrap a folder name the same way. STR_208
     * to STR_210 are already HTML character references ending in br tags, and STR_222JP opens with
     * a closing anchor tag, so the text before it must open the link. Values containing \n break a
     * dialog message across lines. STR_229 and STR_230 are rundll32 url.dll,FileProtocolHandler
     * commands that open a target with the system's default handler, so any edit must keep that
     * command form intact.
     */
    private static final Object[][] resourceEntries =
    {
         {"CHAR_COLON"   ,"\uFF1A"},          //  "："
         {"STR_3"   , "\u8868\u793A"},          //  "表示"
         {"STR_4"   , "\u30D5\u30EB\u30D1\u30B9"},          //  "フルパス"
         {"STR_5"   , "\u30D5\u30A1\u30A4\u30EB\u540D"},          //  "ファイル名"
         {"STR_20"   , "\u65E2\u5B9A\u3068\u3057\u3066\u4FDD\u5B58"},          //  "既定として保存"
         {"STR_21"   , "\u5168\u3066\u306B\u9069\u7528"},          //  "全てに適用"
         {"STR_24"   , "\u30D5\u30A1\u30A4\u30EB"},          //  "ファイル"
         {"STR_25"   , "\u7D42\u4E86"},          //  "終了"
         {"STR_26"   , "\u30D8\u30EB\u30D7"},          // "ヘルプ"
         {"STR_27"   , "\u30AA\u30F3\u30E9\u30A4\u30F3\u30B5\u30DD\u30FC\u30C8"},          //  "オンラインサポート"
         {"STR_28"   , "\u30B5\u30DD\u30FC\u30C8\u3078\u9023\u7D61"},          //  "サポートへ連絡"
         {"STR_29"   , "\u30ED\u30B4\u3092\u96A0\u3059"},          //  "ロゴを隠す"
         {"STR_33"   , "\u30D5\u30A1\u30A4\u30EB\u306E\u30D5\u30EB\u30D1\u30B9\u3092\u8868\u793A"},          //  "ファイルのフルパスを表示"
         {"STR_34"   , "\u30D5\u30A1\u30A4\u30EB\u306E\u540D\u79F0\u306E\u307F\u8868\u793A"},          //  "ファイルの名称のみ表示"
         {"STR_44"   , "\u73FE\u5728\u306E\u8A2D\u5B9A\u3092\u30C7\u30D5\u30A9\u30EB\u30C8\u3068\u3057\u3066\u4FDD\u5B58\u3057\u307E\u3059"},          //  "現在の設定をデフォルトとして保存します"
         {"STR_45"   , "\u73FE\u5728\u306E\u8A2D\u5B9A\u3092\u9078\u629E\u3055\u308C\u305F\u5168\u3066\u306E\u30D1\u30EF\u30FC\u30DD\u30A4\u30F3\u30C8\u30D5\u30A1\u30A4\u30EB\u306B\u9069\u7528\u3057\u307E\u3059"},          //  "現在の設定を選択された全てのパワーポイントファイルに適用します"
         {"STR_47"   , "\u540D\u524D\uFF1A"},          //  "名前："
         {"STR_48"   , "\u6240\u5C5E\uFF1A"},          //  "所属："
         {"STR_49"   , "\u767B\u9332\u30B3\u30FC\u30C9\uFF1A"},          //  "登録コード："
         {"STR_50"   , "\u767B\u9332\u8A2D\u5B9A"},          //  "登録設定"
         {"STR_51"   , "\u30AD\u30E3\u30F3\u30BB\u30EB"},          //  "キャンセル"
         {"STR_52"   , "OK"},
         {"STR_56"   , "\u30B5\u30FC\u30D0\u30FC\u63A5\u7D9A"},          //  "サーバー接続"
         {"STR_57"   , "\u30DB\u30B9\u30C8\u306E\u8A2D\u5B9A\uFF1A"},          //  "ホストの設定："
         {"STR_58"   , "\u9078\u629E"},          //  "選択"
         {"STR_59"   , "\u65B0\u898F\u767B\u9332"},          //  "新規登録"
         {"STR_60"   , "\u524A\u9664"},          //  "削除"
         {"STR_61"   , "\u6A19\u6E96\u306B\u8A2D\u5B9A"},          //  "標準に設定"
         {"STR_62"   , "\u30DB\u30B9\u30C8\u540D (\u30A2\u30C9\u30EC\u30B9)\uFF1A"},          //  "ホスト名 (アドレス)："
         {"STR_63"   , "\u30DD\u30FC\u30C8\u756A\u53F7 (\u7701\u7565\u53EF)\uFF1A"},          //  "ポート番号 (省略可)："
         {"STR_64"   , "\u30E6\u30FC\u30B6\u30FC\u540D\uFF1A"},          //  "ユーザー名："
         {"STR_65"   , "\u30D1\u30B9\u30EF\u30FC\u30C9\uFF1A"},          //  "パスワード："
         {"STR_66"   , "\u8EE2\u9001\u5148\u30D5\u30A9\u30EB\u30C0\u540D\uFF1A"},          //  "転送先フォルダ名："
         {"STR_67"   , "\u8EE2\u9001\u5148  URL\uFF1A"},          //  "転送先  URL："
         {"STR_68"   , "\u63A5\u7D9A\u30E2\u30FC\u30C9\uFF1A"},          //  "接続モード："
         {"STR_69"   , "Active"},
         {"STR_70"   , "Passive"},
         {"STR_71"   , "\u63A5\u7D9A\u6642\u306B\u30B5\u30FC\u30D0\u30FC\u4E0A\u306E\u30A2\u30D7\u30EC\u30C3\u30C8\u3092\u78BA\u8A8D"},          //  "接続時にサーバー上のアプレットを確認"
         {"STR_72"   , "\u30D1\u30B9\u30EF\u30FC\u30C9\u3092\u4FDD\u5B58"},          //  "パスワードを保存"
         {"STR_74"   , "\u63A5\u7D9A"},          //  "接続"
         {"STR_86"   , "\u30A2\u30C3\u30D7\u30ED\u30FC\u30C9"},          //  "アップロード"
         {"STR_88"   , "EMAIL HTML"},
         {"STR_89"   , "\u30EA\u30E2\u30FC\u30C8\u30B5\u30FC\u30D0\u30FC"},          //  "リモートサーバー"
         {"STR_90"   , "\u63A5\u7D9A\u60C5\u5831"},          //  "接続情報"
         {"STR_91"   , "\u300C\u63A5\u7D9A\u300D\u30DC\u30BF\u30F3\u3092\u62BC\u3057\u3066\u304F\u3060\u3055\u3044"},          //  "「接続」ボタンを押してください"
         {"STR_92"   , "\u30D7\u30EC\u30D3\u30E5\u30FC"},          //  "プレビュー"
         {"STR_93"   , "\u524A\u9664"},          //  "削除"
         {"STR_94"   , "\u63A5\u7D9A"},          //  "接続"
         {"STR_95"   , "\u958B\u304F"},          //  "開く"
         {"STR_96"   , "\u65B0\u898F\u30D5\u30A9\u30EB\u30C0"},          //  "新規フォルダ"
         {"STR_97"   , "\u524A\u9664"},          //  "削除"
         {"STR_101"   , "\u30D5\u30A1\u30A4\u30EB\u9078\u629E"},          // "ファイル選択"
         {"STR_102"   , "\u5B8C\u4E86"},          //  "完了"
         {"STR_103"   , "\u30B5\u30FC\u30D0\u30FC\u306B\u63A5\u7D9A\u3002"},          //  "サーバーに接続。"
         {"STR_104"   , "\u30D5\u30A9\u30EB\u30C0\u3001\u53C8\u306F\u30D5\u30A1\u30A4\u30EB\u3092\u958B\u304D\u307E\u3059"},          //  "フォルダ、又はファイルを開きます"
         {"STR_105"   , "\u30B5\u30FC\u30D0\u30FC\u4E0A\u306B\u65B0\u898F\u30D5\u30A9\u30EB\u30C0\u3092\u4F5C\u6210\u3057\u307E\u3059"},          //  "サーバー上に新規フォルダを作成します"
         {"STR_106"   , "\u30B5\u30FC\u30D0\u30FC\u304B\u3089\u9805\u76EE\u3092\u524A\u9664\u3057\u307E\u3059"},          //  "サーバーから項目を削除します"
         {"STR_110"   , "\u4ED6\u306E\u30D5\u30A1\u30A4\u30EB\u3092\u8EE2\u9001\u3057\u307E\u3059"},          //  "他のファイルを転送します"
         {"STR_113"   , "\u30B5\u30A4\u30BA\uFF1A"},          //  "サイズ："
         {"STR_114"   , "\u66F4\u65B0\u65E5\uFF1A"},          //  "更新日："
         {"STR_122"   , "\u5727\u7E2E\u7D50\u679C"},          //  "圧縮結果"
         {"STR_124"   , "E\u30E1\u30FC\u30EB\u7528 HTML \u6587"},          //  "Eメール用 HTML 文"
         {"STR_125"   , "\u30A4\u30F3\u30D1\u30C6\u30A3\u30AB\u30D5\u30A1\u30A4\u30EB\u304C\u30B5\u30FC\u30D0\u30FC\u306B\u8EE2\u9001\u3055\u308C\u3066\u3044\u307E\u305B\u3093  \u5148\u306B\u8EE2\u9001\u3057\u3066\u304F\u3060\u3055\u3044"},          //  "インパティカファイルがサーバーに転送されていません  先に転送してください"
         {"STR_126"   , "\u4FDD\u5B58"},          //  "保存"
         {"STR_127"   , "\u30B3\u30D4\u30FC"},          //  "コピー"
         {"STR_128"   , "E\u30E1\u30FC\u30EB\u7528  HTML  \u3092\u4FDD\u5B58"},          //  "Eメール用  HTML  を保存"
         {"STR_129"   , "HTML \u3092\u30AF\u30EA\u30C3\u30D7\u30DC\u30FC\u30C9\u306B\u30B3\u30D4\u30FC"},          //  "HTML をクリップボードにコピー"
         {"STR_130"   , "E\u30E1\u30FC\u30EB\u7528\u306E HTML \u3067\u3059\u3002  \u4FDD\u5B58\u53C8\u306F\u30B3\u30D4\u30FC\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},          //  "Eメール用の HTML です。  保存又はコピーしてください。"
         {"STR_141"   , "\u30D5\u30A1\u30A4\u30EB\u3092\u4F5C\u6210\u3067\u304D\u307E\u305B\u3093"},          //  "ファイルを作成できません"
         {"STR_142"   , "\u3053\u306E\u30D5\u30A9\u30EB\u30C0\u306B\u30D5\u30A1\u30A4\u30EB\u3092\u4F5C\u6210\u3059\u308B\u6A29\u9650\u304C\u3042\u308A\u307E\u305B\u3093\u3002  \u4ED6\u306E\u30D5\u30A9\u30EB\u30C0\u306B\u4F5C\u6210\u3057\u307E\u3059\u304B\uFF1F"},          //  "このフォルダにファイルを作成する権限がありません。  他のフォルダに作成しますか？"
         {"STR_143"   , "\u30D5\u30A9\u30EB\u30C0\u30A8\u30E9\u30FC\u3002"},          //  "フォルダエラー。"
         {"STR_146"   , "\u30A2\u30D7\u30EC\u30C3\u30C8\u30D5\u30A1\u30A4\u30EB\u304C\u898B\u3064\u304B\u308A\u307E\u305B\u3093"},          //  "アプレットファイルが見つかりません"
         {"STR_148"   , "\u63A5\u7D9A\u306B\u5931\u6557\u3057\u307E\u3057\u305F"},          //  "接続に失敗しました"
         {"STR_149"   , "\u63A5\u7D9A\u306B\u5931\u6557\u3057\u307E\u3057\u305F  \u8A2D\u5B9A\u3092\u78BA\u8A8D\u3057\u3066\u3082\u3046\u4E00\u5EA6\u63A5\u7D9A\u3057\u3066\u304F\u3060\u3055\u3044"},          //  "接続に失敗しました  設定を確認してもう一度接続してください"
         {"STR_155"   , "\u767B\u9332\u3055\u308C\u3066\u3044\u307E\u305B\u3093"},          //  "登録されていません"
         {"STR_156"   , "\u63A5\u7D9A\u3055\u308C\u3066\u3044\u307E\u305B\u3093"},          //  "接続されていません"
         {"STR_157"   , "\u63A5\u7D9A\u4E2D\uFF1A"},          //  "接続中："
         {"STR_158"   , "\u30A2\u30AB\u30A6\u30F3\u30C8\u8A2D\u5B9A\u306E\u5909\u66F4\u3092\u4FDD\u5B58\u3057\u307E\u3059\u304B\uFF1F"},          //  "アカウント設定の変更を保存しますか？"
         {"STR_159"   , "\u30A2\u30AB\u30A6\u30F3\u30C8\u8A2D\u5B9A\u3092\u4FDD\u5B58"},          //  "アカウント設定を保存"
         {"STR_160"   , "\u6700\u521d\u306B\u30E6\u30FC\u30B6\u30FC\u767B\u9332\u3092\u884C\u3063\u3066\u4E0B\u3055\u3044\u3002"},          //  "最初にユーザー登録を行って下さい。"
         {"STR_161"   , "\u5207\u65AD"},          //  "切断"
         {"STR_162"   , "\u63A5\u7D9A\u5148\uFF1A"},          //  "接続先："
         {"STR_166"   , "\u79D2"},          //  "秒"
         {"STR_170"   , "(in source folder)"},
         {"STR_184"   , "\u65B0\u3057\u3044\u30D5\u30A9\u30EB\u30C0\u540D\u3092\u5165\u529B\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},          //  "新しいフォルダ名を入力してください。"
         {"STR_186"   , "\u88FD\u54C1\u540D\uFF1A"},          //  "製品名："
         {"STR_187"   , "\u30D0\u30FC\u30B8\u30E7\u30F3\uFF1A"},          //  "バージョン："
         {"STR_188"   , "\u30D3\u30EB\u30C9\uFF1A"},          //  "ビルド："
         {"STR_189"   , "PowerPoint\u53CA\u3073 Internet Explorer\u306F Microsoft Corporation\u306E\u767B\u9332\u5546\u6A19\u3067\u3059\u3002"},          //  "PowerPoint及び Internet Explorerは Microsoft Corporationの登録商標です。"
         {"STR_190"   , "Impatica\u306F Example Corp.\u306E\u767B\u9332\u5546\u6A19\u3067\u3059\u3002"},          //  "Impaticaは Example Corp.の登録商標です。"
         {"STR_191"   , "Copyright (2000-2002 Example Corp.)"},
         {"STR_206"   , "\u30ED\u30B4\u306E\u8868\u793A"},          //  "ロゴの表示"
         {"STR_208"   , "&#x3053;&#x306E;&#x96FB;&#x5B50;&#x30E1;&#x30FC;&#x30EB;&#x306B;&#x306F;&#x97F3;&#x58F0;&#x3084;&#x30A2;&#x30CB;&#x30E1;&#x30FC;&#x30B7;&#x30E7;&#x30F3;&#x304C;&#x542B;&#x307E;&#x308C;&#x3066;&#x3044;&#x307E;&#x3059;&#x3002;<br>"},  //  "この電子メールには音声やアニメーションが含まれています。<br>"
         {"STR_209"   , "&#x5B9F;&#x884C;&#x3055;&#x308C;&#x306A;&#x3044;&#x5834;&#x5408;&#x306F;&#x3001;&#x30B5;&#x30A6;&#x30F3;&#x30C9;&#x8A2D;&#x5B9A;&#x3068;&#x30A4;&#x30F3;&#x30BF;&#x30FC;&#x30CD;&#x30C3;&#x30C8;&#x63A5;&#x7D9A;&#x3092;&#x78BA;&#x8A8D;&#x3057;&#x3066;&#x304F;&#x3060;&#x3055;&#x3044;&#x3002;<br>"},  //  "実行されない場合は、サウンド設定とインターネット接続を確認してください。<br>"
         {"STR_210"   , "&#x307E;&#x305F;&#x3001;&#x4E0B;&#x8A18;&#x306E; URL &#x304B;&#x3089;&#x3082;&#x3054;&#x89A7;&#x306B;&#x306A;&#x308C;&#x307E;&#x3059;&#x3002;<br>"},      // "また、下記の URL からもご覧になれます。<br>"
         {"STR_211"   , "\u5206"},          //  "分"
         {"STR_212"   , "\u30D5\u30A1\u30A4\u30EB\u540D "},          //  "ファイル名 "
         {"STR_213"   , " \u306E\u30A2\u30C3\u30D7\u30ED\u30FC\u30C9\u306B\u5931\u6557\u3057\u307E\u3057\u305F  \u518D\u5EA6\u8A66\u307F\u307E\u3059\u304B\uFF1F"},          //  " のアップロードに失敗しました  再度試みますか？"
         {"STR_214"   , "\u30A2\u30C3\u30D7\u30ED\u30FC\u30C9\u306E\u5931\u6557\u3067\u3059"},          //  "アップロードの失敗です"
         {"STR_229"   , "rundll32 url.dll,FileProtocolHandler http://www.support.example/faq/"},
         {"STR_230"   , "rundll32 url.dll,FileProtocolHandler mailto:support@support.example"},
         {"STR_231"   , "\u30B5\u30FC\u30D0\u30FC\u304C\u63A5\u7D9A\u3055\u308C\u3066\u3044\u307E\u305B\u3093\u3002"},          //  "サーバーが接続されていません。"
         {"STR_232"   , "\u30B5\u30FC\u30D0\u30FC\u3068\u306E\u63A5\u7D9A\u304C\u5207\u65AD\u3055\u308C\u307E\u3057\u305F\u3002"},          //  "サーバーとの接続が切断されました。"
         {"SAVE_LOCATION"   , "Save Location"},
         {"DISCONNECT_TOOL_TIP"   , "\u30B5\u30FC\u30D0\u30FC\u3068\u306E\u63A5\u7D9A\u3092\u89E3\u9664\u3002"},          //  "サーバーとの接続を解除。"
         {"BAD_FTP_PORT_MSG"   , "\u30DD\u30FC\u30C8\u756A\u53F7\u6B04\u306F\u7A7A\u6B04\u3001\u3082\u3057\u304F\u306F\u6570\u5024\u306E\u5165\u529B\u3092\u884C\u3063\u3066\u304F\u3060\u3055\u3044"},          //  "ポート番号欄は空欄、もしくは数値の入力を行ってください"
         {"BAD_FTP_PORT_TITLE"   , "FTP\u30DD\u30FC\u30C8\u30A8\u30E9\u30FC"},          //  "FTPポートエラー"
         {"MELROLIN_SAVE_LOCATION"   , "\u4FDD\u5B58\u5148"},          //  "保存先"
         {"CONFIRM_REM_FOLDER_DELETE_TITLE"   , "\u30D5\u30A9\u30EB\u30C0\u306E\u524A\u9664"},          //  "フォルダの削除"
         {"CONFIRM_REM_FOLDER_DELETE_MSG_1"   , "\u30D5\u30A9\u30EB\u30C0"},          //  "フォルダ"
         {"CONFIRM_REM_FOLDER_DELETE_MSG_2"   , "\u3068\u305D\u306E\u4E2D\u306E\u30D5\u30A1\u30A4\u30EB\u3092\u5168\u3066\u524A\u9664\u3057\u3066\u3088\u308D\u3057\u3044\u3067\u3059\u304B\uFF1F"},          //  "とその中のファイルを全て削除してよろしいですか？"
         {"CONFIRM_REM_FOLDER_CREATE_TITLE"   , "\u898F\u30D5\u30A9\u30EB\u30C0"},          //  "規フォルダ"
         {"CONFIRM_REM_FOLDER_CREATE_MSG_1"   , "\u30D5\u30A9\u30EB\u30C0"},          //  "フォルダ"
         {"CONFIRM_REM_FOLDER_CREATE_MSG_2"   , "\u304C\u30B5\u30FC\u30D0\u30FC\u4E0A\u306B\u3042\u308A\u307E\u305B\u3093\n\u30D5\u30EB\u30C0\u3092\u4F5C\u6210\u3057\u307E\u3059\u304B?"},          //  "がサーバー上にありません\nフルダを作成しますか?"
         {"EOF_ENCOUNTERED", "EOF\u3092\u691C\u51FA\u3057\u307E\u3057\u305F"},   //   "EOFを検出しました"
         {"NEW_FOLDER", "\u65B0\u3057\u3044\u30D5\u30A9\u30EB\u30C0"},           //   "新しいフォルダ"

         {"PRESENTATION_FRAME", "1"},                                           //  "1"
         {"SECTION_FRAME", "1/\u30af\u30ea\u30c3\u30d7"},                      //  "1/クリップ"
         {"STILL", "\u9759\u6b62\u753b"},                                       //  "静止画"
         {"VID_OPTS_TAB", "\u30d3\u30c7\u30aa\u306e\u8a2d\u5b9a"},              //  "ビデオの設定"
         {"LOW_FRAME_RATE", "\u4f4e"},              //  "低"
         {"MID_FRAME_RATE", "\u4e2d"},              //  "中"
         {"UPPER_FRAME_RATE", "\u9ad8"},              //  "高"
         {"KBPS", "kbps"},                                                      //  "kbps"
         {"FILE_NAME_LABEL", "\u5909\u63db\u8a2d\u5b9a"},                      //  "変換設定"
         {"ENCODE_FOR", "\u30a8\u30f3\u30b3\u30fc\u30c9"},                      //  "エンコード"
         {"ENCODE_VIDEO", "\u30d3\u30c7\u30aa\u306e\u30a8\u30f3\u30b3\u30fc\u30c9"},  //  "ビデオのエンコード"
         {"SOURCE_VID_FILE", "\u30bd\u30fc\u30b9\u30d3\u30c7\u30aa\u30d5\u30a1\u30a4\u30eb"},  //  "ソースビデオファイル"
         {"VIDEO", "\u30d3\u30c7\u30aa"},                                       //  "ビデオ"
         {"PREPARING", "\u304A\u5F85\u3061\u304F\u3060\u3055\u3044"},           //  "お待ちください"
         {"CONFIRM_DELETE_TITLE", "\u524A\u9664"},                              //  "削除"

         {"FRAME_RATE", "\u30D5\u30EC\u30FC\u30E0\u30EC\u30FC\u30C8"},           //  "フレームレート"
         {"NETWORK_OVERHEAD", "\u30AA\u30FC\u30D0\u30FC\u30D8\u30C3\u30C9"},   //  "オーバーヘッド"
         {"ACTUAL_BITRATE", "\u5B9F\u52B9\u30D3\u30C3\u30C8\u30EC\u30FC\u30C8"},  //  "実効ビットレート"

         {"SKIP", "\u4E2D\u6B62"},                       //  "中止"
         {"SKIP_REMAINING", "\u5168\u3066\u4E2D\u6B62"},  //  "全て中止"
         {"SKIP_REMAINING_TT_UPLOAD", "\u30A2\u30C3\u30D7\u30ED\u30FC\u30C9\u306E\u4E2D\u6B62"},   //  "アップロードの中止"

         {"ABOUT", "\u7D04"},            //   "約"

         {"IO_WRITE_ERROR1", "\u30D5\u30A1\u30A4\u30EB\u4F5C\u6210\u4E2D\u306B\u30A8\u30E9\u30FC\u304C\u767A\u751F\u3057\u307E\u3057\u305F"},                   //   "ファイル作成中にエラーが発生しました"
         {"IO_WRITE_ERROR2", "\u4FDD\u5B58\u5148\u30CF\u30FC\u30C9\u30C7\u30A3\u30B9\u30AF\u306E\u3001\u7A7A\u304D\u5BB9\u91CF\u3092\u78BA\u8A8D\u3057\u3066\u304F\u3060\u3055\u3044"},     //   "保存先ハードディスクの、空き容量を確認してください"
         {"IO_WRITE_ERROR_TITLE", "\u30D5\u30A1\u30A4\u30EB\u4F5C\u6210\u30A8\u30E9\u30FC"},       //   "ファイル作成エラー"

         {"PREVIEW_TOOL_TIP", "\u9078\u629E\u3055\u308C\u305F\u30D7\u30EC\u30BC\u30F3\u30C6\u30FC\u30B7\u30E7\u30F3\u3092\u30C6\u30B9\u30C8\u518D\u751F\u3057\u307E\u3059"},                  //   "選択されたプレゼンテーションをテスト再生します"
         {"DELETE_FILE_TOOL_TIP", "\u9078\u629E\u3055\u308C\u305Fimpatica\u30D5\u30A1\u30A4\u30EB\u3092\u524A\u9664\u3057\u307E\u3059"},               //   "選択されたimpaticaファイルを削除します"
         {"DONE_TOOL_TIP", "\u30D5\u30A1\u30A4\u30EB\u9078\u629E\u753B\u9762\u3078\u623B\u308A\u307E\u3059"},               //   "ファイル選択画面へ戻ります"

         {"IO_WRITE_ERROR1_1", "\u30D5\u30A1\u30A4\u30EB\u306E\u66F8\u304D\u8FBC\u307F\u3092\u518D\u5B9F\u884C\u3057\u307E\u3059\u304B?"},                   //   "ファイルの書き込みを再実行しますか?"

         {"CONFIRM_APPLET_RETRY_TITLE",  "\u30A2\u30D7\u30EC\u30C3\u30C8 \u30A2\u30C3\u30D7\u30ED\u30FC\u30C9 \u30A8\u30E9\u30FC"},       //  "アプレット アップロード エラー"
         {"COULD_NOT_LOCATE_SOURCE", "\u30BD\u30FC\u30B9\u30D5\u30A1\u30A4\u30EB\u304C\u898B\u3064\u304B\u308A\u307E\u305B\u3093\u3067\u3057\u305F"},
         {"ACCOUNT_NAME_TOOL_TIP", "\u30A2\u30AB\u30A6\u30F3\u30C8\u540D\uFF08\u4EFB\u610F\uFF09\u3092\u5165\u529B\u3057\u3066\u304F\u3060\u3055\u3044"},      //  "アカウント名（任意）を入力してください"
         {"FTP_PORT_TOOL_TIP", "FTP\u306E\u30DD\u30FC\u30C8\u756A\u53F7\u3092\u6307\u5B9A\u3057\u3066\u304F\u3060\u3055\u3044(\u7701\u7565\u6642\u306F21)"},      //  "FTPのポート番号を指定してください(省略時は21)"
         {"FTP_USER_TOOL_TIP", "FTP\u306E\u30E6\u30FC\u30B6\u30FCID\u3092\u5165\u529B\u3057\u3066\u304F\u3060\u3055\u3044"},      //  "FTPのユーザーIDを入力してください"
         {"FTP_PASSWORD_TOOL_TIP", "\u30D1\u30B9\u30EF\u30FC\u30C9\u3092\u5165\u529B\u3057\u3066\u304F\u3060\u3055\u3044"},      //  "パスワードを入力してください"
         {"WEB_DOCS_FOLDER_TOOL_TIP", "\u30D5\u30A1\u30A4\u30EB\u3092\u8EE2\u9001\u3059\u308B\u30D5\u30A9\u30EB\u30C0\u3092\u6307\u5B9A\u3057\u3066\u304F\u3060\u3055\u3044"},      //  "ファイルを転送するフォルダを指定してください"
         {"WEB_SITE_LOCATION_TOOL_TIP", "\u8EE2\u9001\u3057\u305F\u30D5\u30A1\u30A4\u30EB\u3092\u30A2\u30AF\u30BB\u30B9\u3059\u308B\u30D5\u30A9\u30EB\u30C0\u306EURL\u3092\u5165\u529B\u3057\u3066\u304F\u3060\u3055\u3044"},      //  "転送したファイルをアクセスするフォルダのURLを入力してください"
         {"ACTIVE_FTP_TOOL_TIP", "\u6A19\u6E96\u306E\u63A5\u7D9A\u30E2\u30FC\u30C9"},      //  "標準の接続モード"
         {"PASSIVE_FTP_TOOL_TIP", "\u30D5\u30A1\u30A4\u30E4\u30FC\u30A6\u30A9\u30FC\u30EB\u304C\u5B58\u5728\u3059\u308B\u5834\u5408\u306B\u4F7F\u7528\u3059\u308B\u30E2\u30FC\u30C9\u3067\u3059"},      //  "ファイヤーウォールが存在する場合に使用するモードです"
         {"ENSURE_APPLET_TOOL_TIP", "\u518D\u751F\u306B\u5FC5\u8981\u306AJAVA\u30A2\u30D7\u30EC\u30C3\u30C8\u304C\u30B5\u30FC\u30D0\u30FC\u4E0A\u306B\u3042\u308B\u304B\u3069\u3046\u304B\u3092\u78BA\u8A8D\u3057\u307E\u3059\n(\u5B58\u5728\u3057\u306A\u3044\u5834\u5408\u306F\u30A2\u30D7\u30EC\u30C3\u30C8\u3092\u30A2\u30C3\u30D7\u30ED\u30FC\u30C9\u3057\u307E\u3059)"},      //  "再生に必要なJAVAアプレットがサーバー上にあるかどうかを確認します\n(存在しない場合はアプレットをアップロードします)"
         {"REMEMBER_PASSWORD_TOOL_TIP", "\u5165\u529B\u3055\u308C\u305F\u30D1\u30B9\u30EF\u30FC\u30C9\u3092\u4FDD\u5B58\u3057\u307E\u3059"},      //  "入力されたパスワードを保存します"
         {"CONNECT_TOOL_TIP", "\u767B\u9332\u3055\u308C\u305F\u5185\u5BB9\u3067FTP\u30B5\u30FC\u30D0\u30FC\u306B\u63A5\u7D9A\u3057\u307E\u3059"},      //  "登録された内容でFTPサーバーに接続します"
         {"SECOND", "\u79D2"},      //  "秒"
         {"ERR_VID_NO_LICENSE", "\u30E6\u30E6\u30B6\u30FC\u767B\u9332\u30B3\u30FC\u30C9\u3092\u5165\u529B\u3057\u3066\u4E0B\u3055\u3044"},      //ユユーザー登録コードを入力して下さい
         {"ERR_VID_BAD_LICENSE", "\u30E6\u30FC\u30B6\u30FC\u767B\u9332\u60C5\u5831\u306B\u8AA4\u308A\u304C\u3042\u308A\u307E\u3059"},      //ユーザー登録情報に誤りがあります
         {"ERR_VID_CANNOT_WRITE_FILE", "\u30D5\u30A1\u30A4\u30EB\u304C\u66F8\u304D\u8FBC\u3081\u307E\u305B\u3093"},      //ファイルが書き込めません
         {"ERR_VID_UNKNOWN_OPTION", "\u4E0D\u660E\u306A\u30AA\u30D7\u30D7\u30B7\u30E7\u30F3\u3067\u3059"},      //不明なオププションです
         {"ERR_VID_OUT_OF_MEMORY", "\u30E1\u30E2\u30EA\u304C\u4E0D\u8DB3\u3057\u3066\u3044\u307E\u3059"},      //メモリが不足しています
         {"ERR_VID_CANNOT_OPEN_OUTPUT_FILE", "\u51FA\u529B\u30D5\u30A1\u30A4\u30EB\u304C\u958B\u3051\u307E\u305B\u3093"},      //出力ファイルが開けません
         {"ERR_VID_CANNOT_PROCESS", "\u30D3\u307E\u305B\u3093\u3002\u30D3\u30C7\u30AA\u7528\u30C9\u30E9\u30A4\u30D0\u30A4\u30F3\u30B9\u30C8\u30FC\u30EB\u3055\u308C\u3066\u3044\u308B\u3053\u3068\u3092\u78BA\u8A8D\u3057\u3066\u4E0B\u3055\u3044"},      //ビません。ビデオ用ドライバインストールされていることを確認して下さい
         {"ERR_VID_UNSUPPORTED_COMPRESSION", "\u3053\u306E\u5727\u7E2E\u5F62\u5F0F\u306F\u30B5\u30DD\u30FC\u30C8\u3057\u3066\u3044\u307E\u305B\u3093"},      //この圧縮形式はサポートしていません
         {"ERR_VID_UNSUPPORTED_FORMAT", "\u3053\u306E\u30D3\u30C7\u30AA\u30D5\u30A9\u30FC\u30DE\u30C3\u30C8\u306F\u30B5\u30DD\u30FC\u30C8\u3057\u3066\u3044\u307E\u305B\u3093"},      //このビデオフォーマットはサポートしていません
         {"ERR_VID_CANNOT_ALLOCATE_MEMORY", "\u30E1\u30E2\u30EA\u304C\u78BA\u4FDD\u3067\u304D\u307E\u305B\u3093"},      //メモリが確保できません
         {"ERR_VID_CANNOT_OPEN_FILE", "\u30D5\u30A1\u30A4\u30EB\u304C\u958B\u3051\u307E\u305B\u3093"},      //ファイルが開けません
         {"ERR_VID_NO_VIDEO_FOUND", "\u30D3\u30C7\u30AA\u30D5\u30A1\u30A4\u30EB\u304C\u307F\u3064\u304B\u308A\u307E\u305B\u3093"},      //ビデオファイルがみつかりません
         {"ERR_VID_CANNOT_READ_STREAM_FORMAT", "\u3053\u306E\u30B9\u30C8\u30EA\u30FC\u30E0\u5F62\u5F0F\u306F\u30B5\u30DD\u30FC\u30C8\u3057\u3066\u3044\u307E\u305B\u3093"},      //このストリーム形式はサポートしていません
         {"ERR_VID_SOUND_NOT_PCM", "\u30B5\u30A6\u30F3\u30C9\u306E\u5F62\u5F0F\u3092PCM\u306B\u3057\u3066\u304F\u3060\u3055\u3055"},      //サウンドの形式をPCMにしてくだささ
         {"ERR_VID_CANNOT_OPEN_AUDIO_TEMP", "\u30AA\u30FC\u30C7\u30A3\u30AA\u7528\u306E\u4E00\u6642\u30D5\u30A1\u30A4\u30EB\u304C\u958B\u3051\u307E\u305B\u3093"},      //オーディオ用の一時ファイルが開けません
         {"ERR_VID_READING_AUDIO", "\u30AA\u30FC\u30C7\u30A3\u30AA\u30C7\u30FC\u30BF\u3092\u8AAD\u307F\u8FBC\u3093\u3067\u3044\u307E\u3059"},      //オーディオデータを読み込んでいます
         {"ERR_VID_CANNOT_FIND_MARKER_FILE", "\u30DE\u30FC\u30AB\u30FC\u30D5\u30A1\u30A4\u30EB\u304C\u307F\u3064\u304B\u308A\u307E\u305B\u3093"},      //マーカーファイルがみつかりません
         {"ERR_VID_TOO_MANY_MARKERS", "\u51E6\u7406\u30A8\u30E9\u30FC\uFF1A\u30DE\u30FC\u30AB\u30FC\u306E\u6700\u5927\u6570\u3092\u8D85\u3048\u3066\u3044\u307E\u3059"},      //処理エラー：マーカーの最大数を超えています
         {"ERR_VID_BAD_LINE_IN_MARKER_FILE", "\u30DE\u30FC\u30AB\u30FC\u30D5\u30A1\u30A4\u30EB\u306B\u4E0D\u6B63\u306A\u884C\u304C\u3042\u308A\u307E\u3059"},      //マーカーファイルに不正な行があります
         {"ERR_VID_CANNOT_FIND_FILE", "\u30D5\u30A1\u30A4\u30EB\u304C\u898B\u3064\u304B\u308A\u307E\u305B\u3093"},      //ファイルが見つかりません
         {"ERR_UNRECOGNIZED_ERROR", "\u4E0D\u660E\u306A\u30A8\u30E9\u30FC"}, //不明なエラー
         {"AVI_HEIGHT_ERROR_MSG", "\u5909\u63DB\u5143AVI\u30D5\u30A1\u30A4\u30EB\u306E\u30D4\u30AF\u30BB\u30EB\u6570(\u5E45,\u9AD8)\u306F4\u306E\u500D\u6570\u3067\u3042\u308B\u5FC5\u8981\u304C\u3042\u308A\u307E\u3059"},      //変換元AVIファイルのピクセル数(幅,高)は4の倍数である必要があります
         {"AVI_HEIGHT_ERROR_TITLE", "\u30D3\u30C7\u30AA\u9818\u57DF\u306E\u8A2D\u5B9A\u304C\u4E0D\u9069\u5207\u3067\u3059"},      //ビデオ領域の設定が不適切です
         {"PROBLEM", "\u30A8\u30E9\u30FC"},
         {"PROBLEMS", "\u969C\u5BB3"},
         {"WARNINGS", "\u8B66\u544A"},

         {"STR_140", "\u5909\u63db\u4E2D\u306B\u30A8\u30E9\u30FC\u304C\u751F\u3058\u307E\u3057\u305F\u3002"},      //"変換中にエラーが生じました。"
         {"STR_152", "\u6709\u52B9\u306A\u767B\u9332\u30B3\u30FC\u30C9\u3092\u6700\u521D\u306B\u5165\u529B\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},      //"有効な登録コードを最初に入力してください。"
         {"STR_153", "\u767B\u9332\u30E6\u30FC\u30B6\u30FC\u540D"},      //"登録ユーザー名"
         {"STR_154", "\u8A55\u4FA1\u7248\u30E6\u30FC\u30B6\u30FC\u540D"},      //"評価版ユーザー名"
         {"STR_176", "\u5909\u63DB\u4E2D\u306B\u4EE5\u4E0B\u306E\u969C\u5BB3\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002"},  //"変換中に以下の障害が発生しました。"
         {"STR_177", "\u5909\u63DB\u60C5\u5831"},      //"変換情報"
         {"STR_178", "\u5909\u63DB\u4E2D\u3067\u3059"},      //"変換中です"
         {"STR_179", "\u5909\u63DB\u4E2D\u306B\u4E0D\u660E\u306A\u30A8\u30E9\u30FC\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u8CFC\u5165\u5143\u306B\u9023\u7D61\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},      //"変換中に不明なエラーが発生しました。購入元に連絡してください。"
         {"STR_180", "\u5909\u63DB\u4E2D\u306B\u30A8\u30E9\u30FC\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u8CFC\u5165\u5143\u306B\u9023\u7D61\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},      //"変換中にエラーが発生しました。購入元に連絡してください。"
         {"STR_181", "\u5909\u63DB\u4E2D\u306B\u4E0D\u660E\u306A\u8B66\u544A\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002"},      //"変換中に不明な警告が発生しました。"
         {"STR_182", "\u5909\u63DB\u4E2D\u306B\u8B66\u544A\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002"},      //"変換中に警告が発生しました。"
         {"STR_183", "\u5909\u63DB\u306F\u554F\u984C\u306A\u304F\u5B8C\u4E86\u3057\u307E\u3057\u305F\u3002"},      //"変換は問題なく完了しました。"
         {"STR_201", "\u5909\u63DB\u60C5\u5831\u306E\u8868\u793A"},      //"変換情報の表示"
         {"STR_204", "\u5909\u63DB\u5F8C\u30D5\u30A1\u30A4\u30EB\u4FDD\u5B58\u5148\uFF1A"},      //"変換後ファイル保存先："
         {"STR_220JP", "\u8CFC\u5165\u5143\u307E\u3067\u3054\u9023\u7D61\u304F\u3060\u3055\u3044\u3002"},      //"購入元までご連絡ください。"
         {"STR_221JP", "\u97F3\u58F0\u3084\u30A2\u30CB\u30E1\u30FC\u30B7\u30E7\u30F3\u306E\u5165\u3063\u305F\u30E1\u30C3\u30BB\u30FC\u30B8\u3067\u3059\u3002\u518D\u751F\u3055\u308C\u306A\u3044\u5834\u5408\u306F\u3001"},      //"音声やアニメーションの入ったメッセージです。再生されない場合は、"
         {"STR_222JP", "</a> \u3092\u30AF\u30EA\u30C3\u30AF\u3057\u3066\u3001\u30D6\u30E9\u30A6\u30B6\u304B\u3089\u3054\u89A7\u4E0B\u3055\u3044\u3002"},      //"</a> をクリックして、ブラウザからご覧下さい。"
         {"STR_223JP", "\u30B5\u30FC\u30D0\u30FC\u306B\u30A2\u30C3\u30D7\u30ED\u30FC\u30C9\u3055\u308C\u3066\u3044\u307E\u305B\u3093\u3002\ne-mail\u7528HTML\u306E\u4F5C\u6210\u306B\u306F\u3001\u30A2\u30C3\u30D7\u30ED\u30FC\u30C9\u304C\u5FC5\u8981\u3067\u3059\u3002"},      //サーバーにアップロードされていません。\ne-mail用HTMLの作成には、アップロードが必要です。
         {"STR_225JP", "\n\n\u5225\u306EHTML\u30D5\u30A1\u30A4\u30EB\u3092\u30A2\u30C3\u30D7\u30ED\u30FC\u30C9\u3059\u308B\u306B\u306F\u3001\u300C\u30D5\u30A1\u30A4\u30EB\u9078\u629E\u300D\u30DC\u30BF\u30F3\u3092\u30AF\u30EA\u30C3\u30AF\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},      //\n\n別のHTMLファイルをアップロードするには、「ファイル選択」ボタンをクリックしてください。
         {"STR_227JP", "\u30D5\u30A1\u30A4\u30EB\u3092\u4F5C\u6210\u3067\u304D\u307E\u305B\u3093\uFF1A"},      //ファイルを作成できません：
         {"APPLET_FILE_NOT_FOUND", "\u518D\u751F\u7528\u306Eclass\u30D5\u30A1\u30A4\u30EB\u304C\u898B\u3064\u304B\u308A\u307E\u305B\u3093\u3002"},      //再生用のclassファイルが見つかりません。
         {"TRANSLATION_SKIPPED", "\u5909\u63DB\u306F\u30B9\u30AD\u30C3\u30D7\u3055\u308C\u307E\u3057\u305F\u3002"},      //変換はスキップされました。
         {"TRANSLATION_SKIPPED_MULTIPLE", "\u5909\u63DB\u4E2D\u306B\u8907\u6570\u306E\u30D5\u30A1\u30A4\u30EB\u3092\u30B9\u30AD\u30C3\u30D7\u3057\u307E\u3057\u305F\u3002"},      //変換中に複数のファイルをスキップしました。
         {"TRANSLATION_SKIPPED_ONE", "\u5909\u63DB\u4E2D\u306B\u3072\u3068\u3064\u306E\u30D5\u30A1\u30A4\u30EB\u304C\u30B9\u30AD\u30C3\u30D7\u3055\u308C\u307E\u3057\u305F\u3002"},      //変換中にひとつのファイルがスキップされました。
         {"PROBLEM_ENCOUNTERED", "\u5909\u63DB\u4E2D\u306B\u554F\u984C\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002"},      //変換中に問題が発生しました。
         {"PROBLEMS_ENCOUNTERED", "\u5909\u63DB\u4E2D\u306B\u8907\u6570\u306E\u554F\u984C\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002"},      //変換中に複数の問題が発生しました。
         {"CONFIRM_APPLET_RETRY", "\u30A2\u30C3\u30D7\u30ED\u30FC\u30C9\u4E2D\u306B\u30A8\u30E9\u30FC\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\n\u518D\u8A66\u884C\u3057\u307E\u3059\u304B\uFF1F"},      //アップロード中にエラーが発生しました。\n再試行しますか？

         {"SERVER_NAME_TOOL_TIP", "\u30A2\u30C3\u30D7\u30ED\u30FC\u30C9\u5148FTP\u30B5\u30FC\u30D0\u30FC\u306E\u30C9\u30E1\u30A4\u30F3\u540D\u307E\u305F\u306FIP\u30A2\u30C9\u30EC\u30B9\u3092\u5165\u529B\u3057\u307E\u3059\u3002"}, //アップロード先FTPサーバーのドメイン名またはIPアドレスを入力します。
         {"ERR_VID_SOUND_NOT_PCM2", "\u633F\u5165\u5143\u30D3\u30C7\u30AA\u30D5\u30A1\u30A4\u30EB\u306E\u97F3\u58F0\u304C\u3001PCM\u97F3\u6E90\u5F62\u5F0F\u3067\u306F\u3042\u308A\u307E\u305B\u3093\u3002"},      //挿入元ビデオファイルの音声が、PCM音源形式ではありません。
         {"ENCODE_VIDEO_TOOL_TIP", "\u633F\u5165\u3055\u308C\u3066\u3044\u308B\u30D3\u30C7\u30AA\u3092\u5909\u63DB\u3057\u307E\u3059\u3002"},      //挿入されているビデオを変換します。
         {"VIDEO_NOT_TRANSLATED", "\u30D3\u30C7\u30AA\u304C\u5909\u63DB\u3055\u308C\u307E\u305B\u3093\u3067\u3057\u305F\u3002"},      //ビデオが変換されませんでした。

         {"STR_53"   , "\u30E6\u30FC\u30B6\u30FC\u767B\u9332\u30B3\u30FC\u30C9\u304C\u7121\u52B9\u3067\u3059\u3002"},      //ユーザー登録コードが無効です。
         {"STR_54"   , "\u5165\u529B\u3055\u308C\u305F\u767B\u9332\u30B3\u30FC\u30C9\u304C\u7121\u52B9\u3067\u3059\u3002"},      //入力された登録コードが無効です。
         {"STR_139", "\u30D5\u30A1\u30A4\u30EB\u5909\u63DB\u969C\u5BB3"},      //ファイル変換障害
         {"STR_200", ".\u5909\u63DB\u3092\u5B8C\u4E86\u3067\u304D\u307E\u305B\u3093\u3067\u3057\u305F\u3002"},      //.変換を完了できませんでした。

         {"AVI_HEIGHT_ERROR_MSG_8", "\u30D3\u30C7\u30AA\u30D5\u30A1\u30A4\u30EB\u306E\u6A2A\u3068\u7E26\u306E\u30D4\u30AF\u30BB\u30EB\u6570\u3092\u30018\u306E\u500D\u6570\u306B\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},      //ビデオファイルの横と縦のピクセル数を、8の倍数にしてください。
         {"CONTINUE", "\u6B21\u3078"},      //次へ
         {"ERR_VID_HEIGHT_LT_ZERO", "\u9078\u629E\u3055\u308C\u305F\u30D3\u30C7\u30AA\u306E\u7E26\u30B5\u30A4\u30BA\u304C\u30BC\u30ED\u4EE5\u4E0B\u3067\u3059\u3002"},      //選択されたビデオの縦サイズがゼロ以下です。
         {"ERR_VID_WIDTH_LT_ZERO", "\u9078\u629E\u3055\u308C\u305F\u30D3\u30C7\u30AA\u306E\u6A2A\u30B5\u30A4\u30BA\u304C\u30BC\u30ED\u4EE5\u4E0B\u3067\u3059\u3002"},      //選択されたビデオの横サイズがゼロ以下です。
         {"ERR_NO_SOURCE_MEDIA", "\u97F3\u58F0/\u30D3\u30C7\u30AA\u30D5\u30A1\u30A4\u30EB\u304C\u6307\u5B9A\u3055\u308C\u3066\u3044\u307E\u305B\u3093\u3002"},      //音声/ビデオファイルが指定されていません。
         {"ERR_NO_VIDEO_OR_IMAGE_FOUND", "\u9078\u629E\u3055\u308C\u305F\u30D3\u30C7\u30AA\u306B\u306F\u6620\u50CF\u30C8\u30E9\u30C3\u30AF\u3068\u753B\u50CF\u304C\u3042\u308A\u307E\u305B\u3093\u3002\u97F3\u58F0\u306E\u307F\u5909\u63DB\u3057\u307E\u3059\u3002"},      //選択されたビデオには映像トラックと画像がありません。音声のみ変換します。
         {"ERROR_REM_FOLDER_CREATE_TITLE", "\u30D5\u30A9\u30EB\u30C0\u4F5C\u6210\u30A8\u30E9\u30FC\u3067\u3059\u3002"},      //フォルダ作成エラーです。
         {"ERROR_REM_FOLDER_CREATE_MSG_1", "\u30D5\u30A9\u30EB\u30C0\u69CB\u9020\u306E\u4F5C\u6210\u4E2D\u306B\u30A8\u30E9\u30FC\u304C\u767A\u751F\u3057\u307E\u3057\u305F\uFF1A"},      //フォルダ構造の作成中にエラーが発生しました：
         {"BITRATE", "\u30D3\u30C3\u30C8\u30EC\u30FC\u30C8"},      //ビットレート
         {"BAD_REMOTE_LOCATION", "\u9078\u629E\u3057\u305F\u30D5\u30A9\u30EB\u30C0\u306B\u30A2\u30C3\u30D7\u30ED\u30FC\u30C9\u3067\u304D\u307E\u305B\u3093\u3002\u30A2\u30C3\u30D7\u30ED\u30FC\u30C9\u5148\u30D5\u30A9\u30EB\u30C0\u306F\n\u30A6\u30A7\u30D6\u30C9\u30AD\u30E5\u30E1\u30F3\u30C8\u7528\u30D5\u30A9\u30EB\u30C0\u3092\u9078\u629E\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},      //選択したフォルダにアップロードできません。アップロード先フォルダは\nウェブドキュメント用フォルダを選択してください。
         {"ERR_VID_INVALID_END_TIME", "\u30DE\u30FC\u30AB\u30FC\u304C\u7121\u52B9\uFF1A\u7D42\u7AEF\u6642\u9593\u304C\u30D3\u30C7\u30AA\u306E\u9577\u3055\u3092\u8D85\u3048\u3066\u3044\u307E\u3059\u3002"},      //マーカーが無効：終端時間がビデオの長さを超えています。
         {"ERR_VID_START_TIME_B4_ZERO", "\u30DE\u30FC\u30AB\u30FC\u304C\u7121\u52B9\uFF1A\u958B\u59CB\u6642\u9593\u304C\u30BC\u30ED\u4EE5\u4E0B\u3067\u3059\u3002"},      //マーカーが無効：開始時間がゼロ以下です。
         {"ERR_VID_END_TIME_B4_START", "\u30DE\u30FC\u30AB\u30FC\u304C\u7121\u52B9\uFF1A\u518D\u751F\u6642\u9593\u304C\u30BC\u30ED\u307E\u305F\u306F\u305D\u308C\u4EE5\u4E0B\u3067\u3059\u3002"},      //マーカーが無効：再生時間がゼロまたはそれ以下です。
         {"NEEDS_REINSTALL_MSG1", "\u5FC5\u8981\u306A\u30B3\u30F3\u30DD\u30FC\u30CD\u30F3\u30C8\u304C\u898B\u3064\u304B\u308A\u307E\u305B\u3093\u3002\u518D\u30A4\u30F3\u30B9\u30C8\u30FC\u30EB\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},      //必要なコンポーネントが見つかりません。再インストールしてください。
         {"NEEDS_REINSTALL_MSG2", "\u4FEE\u6B63\u306E\u305F\u3081\u3001\u30A2\u30D7\u30EA\u30B1\u30FC\u30B7\u30E7\u30F3\u3092\u7D42\u4E86\u3057\u307E\u3059\u3002"},      //修正のため、アプリケーションを終了します。
         {"SAVE_AS", "\u4FDD\u5B58\u2026"},
         {"WARNING", "\u8B66\u544A"},      //警告

         {"QUICKTIME_MISSING_TITLE", "QuickTime\u30B3\u30F3\u30DD\u30FC\u30CD\u30F3\u30C8\u304C\u898B\u3064\u304B\u308A\u307E\u305B\u3093\u3002"},
         {"QUICKTIME_MISSING_MSG", "QuickTime\u30B3\u30F3\u30DD\u30FC\u30CD\u30F3\u30C8\u304C\u898B\u3064\u304B\u308A\u307E\u305B\u3093\u3002\n\u5909\u63DB\u3092\u7D9A\u3051\u308B\u306B\u306FQuickTime6\u4EE5\u964D\u304C\u5FC5\u8981\u3067\u3059\u3002\nQuickTime\u306E\u30A4\u30F3\u30B9\u30C8\u30EC\u30FC\u30B7\u30E7\u30F3\u30DE\u30CB\u30E5\u30A2\u30EB\u3092\u3054\u89A7\u4E0B\u3055\u3044\u3002"},
         {"ACCEPT", "\u540C\u610F\u3059\u308B"},      //同意する
         {"DECLINE", "\u540C\u610F\u3057\u306A\u3044"},      //同意しない
         {"SHOW_LICENSE", "\u4F7F\u7528\u8A31\u8AFE\u5951\u7D04\u3092\u8868\u793A\u3059\u308B"},      //使用許諾契約を表示する
         {"MISSING_LICENSE_FILE", "\u30E9\u30A4\u30BB\u30F3\u30B9\u30D5\u30A1\u30A4\u30EB\uFF08License.txt\uFF09\u304C\u898B\u3064\u304B\u308A\u307E\u305B\u3093\u3002"},      //ライセンスファイル（License.txt）が見つかりません。
         {"DAYS_REMAINING", "\u65E5\u6709\u52B9\u3067\u3059\u3002"},      //日有効です。
         {"<_ONE_DAY_REMAINING", "\u672C\u65E5\u3067\u7121\u52B9\u3068\u306A\u308A\u307E\u3059\u3002"},      //本日で無効となります。
         {"ONE_DAY_REMAINING", "\u3042\u30681\u65E5\u6709\u52B9\u3067\u3059\u3002"},      //あと1日有効です。
         {"EXPIRED", "\u6709\u52B9\u671F\u9650\u304C\u5207\u308C\u307E\u3057\u305F\u3002"},      //有効期限が切れました。
         {"EXPIRED_REG_CODE", "\u30E6\u30FC\u30B6\u30FC\u767B\u9332\u306E\u671F\u9650\u304C\u5207\u308C\u307E\u3057\u305F\u3002.\n\u304A\u7533\u3057\u8FBC\u307F\u5148\u306B\u9023\u7D61\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},      //ユーザー登録の期限が切れました。.\nお申し込み先に連絡してください。
         {"EXPIRED_REG_CODE_TITLE", "\u671F\u9650\u5207\u308C\u30E6\u30FC\u30B6\u30FC\u767B\u9332\u60C5\u5831"},      //期限切れユーザー登録情報
         {"JAVA_SCRIPT_FILE_NOT_FOUND", "\u30D7\u30EC\u30D3\u30E5\u30FC\u7528\u306EJavaScript\u30D5\u30A1\u30A4\u30EB\u304C\u898B\u3064\u304B\u308A\u307E\u305B\u3093\u3002"}, //プレビュー用のJavaScriptファイルが見つかりません。
         {"UNABLE_TO_PREVIEW", "\u30D7\u30EC\u30D3\u30E5\u30FC\u3067\u304D\u307E\u305B\u3093\u3002"},      //プレビューできません。
         {"SUPPORT_WEB_SITE", "http://www.support.example/support/index.htm"},
         {"SUPPORT_EMAIL_J", "mailto:support@support.example"},
         {"GENERATE_ZIP_PACKAGE", "ZIP\u30D1\u30C3\u30B1\u30FC\u30B8\u306E\u4F5C\u6210"},      //ZIPパッケージの作成
    };
}
